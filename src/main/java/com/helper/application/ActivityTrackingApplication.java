package com.helper.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

import lifecycle.Item;

/**
 * Application base that keeps activity lifecycle callbacks under a key: adding a callback under a
 * key that already holds one replaces (unregisters) the earlier one.
 */
public class ActivityTrackingApplication extends Application {

    private final Map<Integer, Item> lifecycleCallbacks = new HashMap<>();

    public void addActivityLifecycleCallback(int key, Item callback) {
        Item previous = lifecycleCallbacks.put(key, callback);
        if (previous != null) {
            unregisterActivityLifecycleCallbacks(previous);
        }
        registerActivityLifecycleCallbacks(callback);
    }

    /**
     * True when the app is built debuggable; subclasses may override it.
     */
    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
