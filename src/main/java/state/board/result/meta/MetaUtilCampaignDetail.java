package state.board.result.meta;

import com.google.gson.annotations.SerializedName;

/**
 * One campaign: the menu title, the URL a click opens, whether it shows and its place in the
 * list (lower ranking first).
 */
public class MetaUtilCampaignDetail {

    @SerializedName("title")
    private String title;

    @SerializedName("click_url")
    private String clickUrl;

    @SerializedName("is_active")
    private boolean isActive;

    @SerializedName("ranking")
    private int ranking;

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public int getRanking() {
        return ranking;
    }
}
