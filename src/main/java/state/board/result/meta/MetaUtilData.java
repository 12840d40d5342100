package state.board.result.meta;

import com.google.gson.annotations.SerializedName;

/**
 * The remote "_meta_data" JSON that MetaUtil stores.
 */
public class MetaUtilData {

    @SerializedName("campaign_data")
    private MetaUtilCampaignData campaignData;

    public MetaUtilCampaignData getCampaignData() {
        return campaignData;
    }
}
