/*
 * Wraps the app's default SharedPreferences behind typed getters and setters. The ad values are
 * written together by saveAds and read one by one by AdManager. The defaults for missing keys,
 * such as 0, an empty string, or true for the first-click flag, decide behaviour before any ad
 * data has been saved.
 */
package app.util2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import state.board.result.MyApplication;

public class SharedPrefs {

    /**
     * Fetched on each call from the application instance, so it needs MyApplication to be
     * initialised.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static String getBoardHost() {
        return getPrefs().getString("board_host", "https://results-host.example:8082/");
    }

    public static boolean isFirstTimeClick() {
        // Defaults to true when never written.
        return getPrefs().getBoolean("is_first_time_click", true);
    }

    public static boolean getBooleanPref(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * apply() writes asynchronously, but the in-memory value updates immediately for later reads.
     */
    public static void setFirstTimeClick(boolean status) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("is_first_time_click", status);
        editor.apply();
    }

    public static String getImageUrl() {
        return getPrefs().getString("image_url", "");
    }

    public static int getMinimumVersion() {
        // 0 lets every app version pass AdManager's minimum-version check.
        return getPrefs().getInt("minimum_version", 0);
    }

    public static int getOnClickHide() {
        return getPrefs().getInt("on_click_hide", 0);
    }

    public static String getOpenUrl() {
        return getPrefs().getString("open_url", "");
    }

    public static int getOnClickOverrideVersion() {
        return getPrefs().getInt("on_click_override_version", 0);
    }

    public static String getPackageName() {
        return getPrefs().getString("package_name", "");
    }

    /**
     * All seven values go through one editor and one apply(), so readers see either the old set or
     * the new set.
     */
    public static void saveAds(int minimumVersion, String type, String packageName, String imageUrl, String openUrl,
                               int onClickHide, int onClickOverrideVersion) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("minimum_version", minimumVersion);
        editor.putString("ui_type", type);
        editor.putString("package_name", packageName);
        editor.putString("image_url", imageUrl);
        editor.putString("open_url", openUrl);
        editor.putInt("on_click_hide", onClickHide);
        editor.putInt("on_click_override_version", onClickOverrideVersion);
        editor.apply();
    }
}
