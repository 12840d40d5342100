package com.config.util;

import android.util.Log;

/**
 * Debug log of the login flow. It holds no Context, so show() only logs the progress message.
 */
public class ProgressDialogUtils {

    private static final String TAG = "LoginSdk";

    public static void log(String message) {
        Log.d(TAG, "" + message);
    }

    public static void show(String message) {
        Log.d(TAG, "Progress : " + message);
    }
}
