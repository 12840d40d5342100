/*
 * Keeps a ConnectivityReceiver registered while the service runs, whether it was started as a
 * plain service or as a job, and forwards each reported connection state to NetworkManager. The
 * registered flag makes registering and unregistering happen once each, however the start and stop
 * paths overlap.
 */
package com.config.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import connectivity.NetworkCallback;

/**
 * Started and scheduled by NetworkManager: while it runs, a ConnectivityReceiver hands every
 * connectivity change to NetworkManager.
 */
public class NetworkSchedulerService extends JobService implements NetworkCallback {

    /**
     * Created in onCreate, before either start path can register it.
     */
    private ConnectivityReceiver receiver;
    /**
     * Prevents a second registration, and prevents unregistering a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean registered;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ConnectivityReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        register();
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        register();
        // true keeps the job running after this method returns, because the work is the receiver
        // listening.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregister();
        // true asks the system to reschedule the job.
        return true;
    }

    @Override
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    private void register() {
        if (!registered) {
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    private void unregister() {
        if (registered) {
            unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    public void onStateChanged(boolean initialized, boolean isConnected) {
        // Only isConnected reaches NetworkManager, with this service as the context.
        NetworkManager.getInstance().onNetworkChanged(this, isConnected);
    }
}
