/*
 * Ties network monitoring to an activity's lifecycle: monitoring starts on create and stops on
 * destroy, after which the observer removes itself. The other callbacks only defer to the
 * defaults.
 */
package com.config.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** @noinspection ALL*/
class NetworkMonitoringObserver implements DefaultLifecycleObserver {
    /**
     * Must be set before the observer is added, because the create and destroy callbacks pass it
     * to LaunchGate.
     */
    AppCompatActivity activity;

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        LaunchGate.startNetworkMonitoring(activity);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        LaunchGate.stopNetworkMonitoring(activity);

        try {
            // Removing itself ends callbacks from this lifecycle; any exception is rethrown
            // unchecked.
            activity.getLifecycle().removeObserver(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }
}
