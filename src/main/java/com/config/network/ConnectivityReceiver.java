/*
 * Receiver that, on each broadcast it gets, checks connectivity through DeviceInfoUtil and
 * forwards the result to the callback given at construction.
 */
package com.config.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.config.util.DeviceInfoUtil;

import connectivity.NetworkCallback;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static Boolean defaultValue = false;
    private NetworkCallback callback;
    ConnectivityReceiver(NetworkCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = DeviceInfoUtil.isNetworkAvailable(context);
        // The first argument is always false here, so only the second argument carries the result
        // of the check.
        callback.onStateChanged(false, isConnected);
    }
}
