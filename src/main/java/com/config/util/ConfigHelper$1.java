package com.config.util;

import androidx.lifecycle.n_2;

/** @noinspection ALL*/
class ConfigHelper$1 implements androidx.lifecycle.d_2 {
    androidx.appcompat.app.d_2 activity;

    @Override
    public void a(n_2 owner) {
        androidx.lifecycle.c_2.d(this, owner);
    }

    @Override
    public void b(n_2 owner) {
        androidx.lifecycle.c_2.a(this, owner);
        LaunchGate.startNetworkMonitoring(activity);
    }

    @Override
    public void e(n_2 owner) {
        androidx.lifecycle.c_2.c(this, owner);
    }

    @Override
    public void g(n_2 owner) {
        androidx.lifecycle.c_2.f(this, owner);
    }

    @Override
    public void h(n_2 owner) {
        androidx.lifecycle.c_2.b(this, owner);
        LaunchGate.stopNetworkMonitoring(activity);

        try {
            activity.getLifecycle().c(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void j(n_2 owner) {
        androidx.lifecycle.c_2.e(this, owner);
    }
}
