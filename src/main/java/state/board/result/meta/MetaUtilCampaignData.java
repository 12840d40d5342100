package state.board.result.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The campaigns of the remote meta data; the drawer-menu list is the one the app shows.
 */
public class MetaUtilCampaignData {

    @SerializedName("campaign_details_drawer_menu")
    private List<MetaUtilCampaignDetail> campaignDetailsDrawerMenu;

    public List<MetaUtilCampaignDetail> getCampaignDetailsDrawerMenu() {
        return campaignDetailsDrawerMenu;
    }
}
