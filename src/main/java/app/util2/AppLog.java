package app.util2;

import android.util.Log;

/**
 * The app's debug log: writes the message under the caller's tag.
 */
public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
