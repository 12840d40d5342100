package com.config.statistics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.n_2;

import tracking.TrackerImpl;

import tracker.Tracker;

public class AppStatistics implements d_2, Tracker {
    private Context context;
    private Bundle savedState;
    private Tracker tracker;

    @Override
    public void a(n_2 owner) {
        c_2.d(this, owner);
        start();
    }

    @Override
    public void b(n_2 owner) {
        c_2.a(this, owner);
        restore(savedState);
    }

    @Override
    public void e(n_2 owner) {
        c_2.c(this, owner);
    }

    @Override
    public void g(n_2 owner) {
        c_2.f(this, owner);
    }

    @Override
    public void h(n_2 owner) {
        c_2.b(this, owner);
        stop();
    }

    @Override
    public void j(n_2 owner) {
        c_2.e(this, owner);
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
        if (savedInstanceState != null) {
            tracker = new TrackerImpl(context);
            tracker.restore(savedInstanceState);
        }
    }
}
