/*
 * Writes diagnostic output to Logcat. The two debug methods log only while the dialog builder
 * reports that logging is enabled, and they frame each entry between two marker lines under a
 * fixed tag. logCat ignores that flag and always logs at error level under the caller's tag, with
 * arrow-shaped banners above and below the messages.
 */
package app.common;

import android.util.Log;

import app.dialog.DialogBuilderFactory;

public class LogHelper {
    public static void logDebug(String message)
    {
        if(DialogBuilderFactory.getDialogBuilder().isLoggingEnabled()) {
            Log.d("Helper-log", "-----------------------------Helper----------------------------->");
            Log.d("Helper-log", message);
            Log.d("Helper-log", "<-----------------------------Helper------------------------------");
        }
    }

    public static void logDebugPair(String key, String value)
    {
        if(DialogBuilderFactory.getDialogBuilder().isLoggingEnabled()) {
            Log.d("Helper-log", "-----------------------------Helper----------------------------->");
            Log.d("Helper-log", key + " : "+ value);
            Log.d("Helper-log", "<-----------------------------Helper------------------------------");
        }
    }

    /**
     * Each message becomes its own log line; with no messages only the two banners are written.
     */
    public static void logCat(String tag, String... messages) {
        Log.e(tag, ".     |  |");
        Log.e(tag, ".     |  |");
        Log.e(tag, ".     |  |");
        Log.e(tag, ".   \\ |  | /");
        Log.e(tag, ".    \\    /");
        Log.e(tag, ".     \\  /");
        Log.e(tag, ".      \\/");
        Log.e(tag, ".");

        for (String message : messages) {
            Log.e(tag, message);
        }

        Log.e(tag, ".");
        Log.e(tag, ".      /\\");
        Log.e(tag, ".     /  \\");
        Log.e(tag, ".    /    \\");
        Log.e(tag, ".   / |  | \\");
        Log.e(tag, ".     |  |");
        Log.e(tag, ".     |  |");
        Log.e(tag, ".");
    }
}
