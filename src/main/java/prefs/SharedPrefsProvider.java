package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default shared preferences (the file PreferenceManager uses by default).
 */
public final class SharedPrefsProvider {

    public static SharedPreferences getDefault(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
