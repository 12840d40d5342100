package api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences the server client keeps: the push token and whether the server has it, the
 * remote network limit, the device keys CryptoUtil stores, the session Api gets from the server.
 */
public final class PushTokenStore {

    private static final String PREFS = "api_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString("fcm_token", "");
    }

    public static void setSynced(Context context, boolean synced) {
        getPrefs(context).edit().putBoolean("fcm_token_synced", synced).apply();
    }

    public static void save(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
