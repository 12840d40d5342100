/*
 * Reads and writes strings in one SharedPreferences file named after the package, cached in a
 * static field on first use. Recent-feature keys get a fixed prefix, so key a is stored as
 * recent_feature_dataa.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences sharedPrefs;

    public static SharedPreferences getPrefs(Context context) {
        // Once cached, the same instance is reused whatever context is passed later; a null
        // context before caching returns null.
        if (sharedPrefs == null && context != null) {
            sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    public static String getRecentFeatureData(Context context, String key) {
        return getString(context, "recent_feature_data" + key, "");
    }


    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void saveRecentFeatureData(Context context, String key, String value) {
        putString(context, "recent_feature_data" + key, value);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, value);
            // commit writes synchronously and blocks the calling thread until the write finishes.
            editor.commit();
        }
    }
}
