/*
 * Drives an inner Tracker from the owner's lifecycle. onCreate builds a TrackerImpl from the saved
 * state passed at construction, onResume starts it, and onDestroy stops it, while the other hooks
 * only call the defaults. When that saved state is null no tracker is created, and start and stop
 * then do nothing.
 */
package com.config.statistics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import tracking.TrackerImpl;

import tracker.Tracker;

public class AppStatistics implements DefaultLifecycleObserver, Tracker {
    private Context context;
    private Bundle savedState;
    private Tracker tracker;

    /**
     * savedState is the activity's saved state; the tracker keeps its total in it.
     */
    public AppStatistics(Context context, Bundle savedState) {
        this.context = context;
        this.savedState = savedState;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Runs on every resume, so one tracker can be started several times before its single stop
        // on destroy. Pausing does not stop it.
        start();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        restore(savedState);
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
        stop();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void start() {
        if (tracker != null) {
            tracker.start();
        }
    }

    @Override
    public void stop() {
        if (tracker != null) {
            tracker.stop();
        }
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        // Each call with a non-null bundle replaces any earlier tracker with a new TrackerImpl. A
        // null bundle keeps the existing tracker, if there is one.
        if (savedInstanceState != null) {
            tracker = new TrackerImpl(context);
            tracker.restore(savedInstanceState);
        }
    }
}
