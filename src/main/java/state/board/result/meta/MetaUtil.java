/*
 * Fetches a JSON metadata string from Firebase Remote Config, stores it in the default
 * SharedPreferences, and turns its active campaign entries into drawer menu items. init() fetches
 * and activates the config, then handleRemoteConfig compares the fetched string with the stored
 * copy, saves it, and notifies registered callbacks when a stored copy existed and differed.
 * addMenuCampaign reads the stored JSON through getMenuCampaign, adds one menu item per campaign,
 * and fills the item-id map that isMenuClickMetaCampaign checks later. Click lookups can only
 * match after addMenuCampaign has run. Callers share one instance obtained from getInstance.
 */
package state.board.result.meta;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import app.common.IntentUtils;

import board.result.rajasthan.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import prefs.SharedPrefsProvider;

import state.board.result.MyApplication;

public class MetaUtil {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MetaUtil metaUtil;
    /**
     * Used both as the Remote Config key suffix (after the package prefix) and as the
     * SharedPreferences key for the stored copy.
     */
    private final String META_DATA = "_meta_data";
    /**
     * Keyed by each callback's hashCode, so registering the same callback twice keeps one entry,
     * and a second callback with an equal hashCode replaces the first.
     */
    HashMap<Integer, MetaUtilCallback> metaUtilCallbackHashMap = new HashMap<>();
    private Context context;
    /**
     * Passed to fetch as the cache expiration in seconds, so a cached config younger than one hour
     * is reused.
     */
    long cacheExpiration = 3600;
    private SharedPreferences preferences;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Maps menu item ids to campaigns. It is rebuilt on every addMenuCampaign call and read by
     * isMenuClickMetaCampaign.
     */
    private HashMap<Integer, MetaUtilCampaignDetail> campaignDetailHashMap = new HashMap<>();
    String packageNameUnderScore;

    private MetaUtil() {
    }

    /**
     * Falls back to the application instance when no context has been set, so the helper works
     * without one being passed in.
     */
    private Context getContext() {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        return context;
    }

    private SharedPreferences getDefaultSharedPref() {
        return SharedPrefsProvider.getDefault(getContext());
    }

    public static MetaUtil getInstance() {
        if (metaUtil == null) {
            metaUtil = new MetaUtil();
        }
        return metaUtil;
    }

    /**
     * Computed once, for example a package a.b.c becomes a_b_c, and cached for later key building.
     */
    private String getPackageNameUnderScore() {
        if (TextUtils.isEmpty(packageNameUnderScore)) {
            packageNameUnderScore = getContext().getPackageName().replaceAll("\\.", "_");
        }
        return packageNameUnderScore;
    }

    // Remote config keys are prefixed with the package name, dots replaced by underscores
    private String getString(FirebaseRemoteConfig config, String key) {
        return config.getString(getPackageNameUnderScore() + key);
    }

    /**
     * Does nothing when the config value is empty. The callbacks only hear about a change, never
     * about the first save.
     */
    private void handleRemoteConfig(FirebaseRemoteConfig config) {
        if (!TextUtils.isEmpty(getString(config, META_DATA))) {
            String metaData = getString(config, META_DATA);
            Log.e("MetaUtil", "RemoteConfig : " + metaData);
            String metaDataFromPreference = getPreferences().getString(META_DATA, null);
            // The comparison ignores case, so a fetched string that differs only in letter case is
            // not saved and raises no notification.
            if (!TextUtils.isEmpty(metaDataFromPreference)) {
                if (!metaDataFromPreference.equalsIgnoreCase(metaData)) {
                    saveNewMetaData(metaData);
                    notifyMetaCallack(true);
                }
            } else {
                // First run with no stored copy: the value is saved silently.
                saveNewMetaData(metaData);
            }
        }
    }

    private void notifyMetaCallack(boolean isChanged) {
        for (MetaUtilCallback metaUtilCallback : metaUtilCallbackHashMap.values()) {
            if (metaUtilCallback != null)
                metaUtilCallback.onMetaUtilCallback(isChanged);
        }
    }

    private void saveNewMetaData(String metaData) {
        // commit writes synchronously, so the new value is on disk before the callbacks read it.
        getPreferences().edit().putString(META_DATA, metaData).commit();
    }


    /**
     * Rebuilds the campaign group on each call. Any exception inside is caught and printed, which
     * leaves the menu partly built.
     */
    public void addMenuCampaign(Menu menu, int groupId) {
        if (menu != null) {
            try {
                // Removing the group first keeps repeated calls from stacking duplicate items.
                menu.removeGroup(groupId);
                List<MetaUtilCampaignDetail> metaUtilCampaignDetails = getMenuCampaign();
                campaignDetailHashMap.clear();
                if (metaUtilCampaignDetails != null && metaUtilCampaignDetails.size() > 0) {
                    for (int index = 0; index < metaUtilCampaignDetails.size(); index++) {
                        MetaUtilCampaignDetail campaignDetail = metaUtilCampaignDetails.get(index);
                        // Ids run upward from 110 in sorted order, so with three campaigns the
                        // items get ids 110, 111 and 112.
                        int itemId = 110 + index;
                        menu.add(groupId, itemId, 0, campaignDetail.getTitle());
                        campaignDetailHashMap.put(itemId, campaignDetail);
                    }

                    // The icon is set in a second pass, looking each item up by its id.
                    for (Integer itemId : campaignDetailHashMap.keySet()) {
                        MenuItem item = menu.findItem(itemId);
                        if (item != null) {
                            item.setIcon(R.drawable.ic_baseline_gamepad_24);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the active drawer campaigns sorted by ranking, or null when nothing is stored, the
     * JSON is malformed, the list is missing or empty, or no entry is active. It never returns an
     * empty list.
     */
    public List<MetaUtilCampaignDetail> getMenuCampaign() {
        try {
            String metaData = getPreferences().getString(this.META_DATA, null);
            if (!TextUtils.isEmpty(metaData)) {
                MetaUtilData tempData = new Gson().fromJson(metaData, MetaUtilData.class);
                Log.e("MetaUtil", tempData != null ? "metaUtilData json : " + new Gson().toJson(tempData) : "metaUtilData json : null");
                if (tempData != null) {
                    if (tempData.getCampaignData() != null
                            && tempData.getCampaignData().getCampaignDetailsDrawerMenu() != null
                            && tempData.getCampaignData().getCampaignDetailsDrawerMenu().size() > 0) {
                        List<MetaUtilCampaignDetail> tempMetaUtilCampaignDetails = tempData.getCampaignData().getCampaignDetailsDrawerMenu();

                        List<MetaUtilCampaignDetail> metaUtilCampaignDetails = new ArrayList<>();
                        for (MetaUtilCampaignDetail campaignDetail : tempMetaUtilCampaignDetails) {
                            if (campaignDetail.getIsActive()) {
                                metaUtilCampaignDetails.add(campaignDetail);
                            }
                        }
                        if (metaUtilCampaignDetails.size() > 0) {
                            // Ascending order: rankings 3, 1, 2 come out as 1, 2, 3. The sort is
                            // stable, so equal rankings keep their JSON order.
                            Collections.sort(metaUtilCampaignDetails, (MetaUtilCampaignDetail first, MetaUtilCampaignDetail second)
                                    -> Integer.compare(first.getRanking(), second.getRanking()));
                            return metaUtilCampaignDetails;
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = getDefaultSharedPref();
        }
        return this.preferences;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        if (this.remoteConfig == null) {
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        return this.remoteConfig;
    }

    /**
     * The work happens asynchronously in the completion listener. A failed fetch leaves both the
     * stored data and the callbacks untouched.
     */
    public void init() {
        getRemoteConfig().fetch(cacheExpiration).addOnCompleteListener(task ->
        {
            if (task.isSuccessful()) {
                getRemoteConfig().activate();
                handleRemoteConfig(getRemoteConfig());
            }
        });
    }

    /**
     * Returns true for any id in the current campaign map, and then handles the click itself by
     * passing the campaign's click URL to IntentUtils.openUrl.
     */
    public boolean isMenuClickMetaCampaign(int itemId, Activity activity) {
        if (this.campaignDetailHashMap.containsKey(itemId)) {

            if (this.campaignDetailHashMap.get(Integer.valueOf(itemId)) != null) {
                IntentUtils.openUrl(activity, this.campaignDetailHashMap.get(Integer.valueOf(itemId)).getClickUrl());
            }
            return true;
        }
        return false;
    }

    public void registerMetaCallback(MetaUtilCallback metaUtilCallback) {
        // Each registered callback should be removed with unregisterMetaCallback, which removes by
        // the same hashCode key.
        this.metaUtilCallbackHashMap.put(metaUtilCallback.hashCode(), metaUtilCallback);
    }

    public void unregisterMetaCallback(MetaUtilCallback metaUtilCallback) {
        this.metaUtilCallbackHashMap.remove(metaUtilCallback.hashCode());
    }

    public interface MetaUtilCallback {
        void onMetaUtilCallback(boolean isNewVersionFound);
    }
}
