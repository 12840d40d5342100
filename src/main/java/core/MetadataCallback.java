package core;

import org.json.JSONException;
import org.json.JSONObject;

import api.Api;

import state.board.result.MyApplication;

/**
 * Handles the mobile-ads-data answer: {"status":1,"data":{"show_ads":true|false,"url":"..."}}.
 * show_ads true with a url loads the ads document from it; false clears the stored ads data.
 * A failed or malformed answer changes nothing.
 */
public class MetadataCallback implements Api.ApiCallback {

    private final MyApplication application;

    public MetadataCallback(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onCacheResult(boolean isCache, String obj) {
        if (!isCache || obj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(obj);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("status") != 1 || data == null) {
                return;
            }
            MyApplication.triggerAdsLoad(application, data.optBoolean("show_ads"), data.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
