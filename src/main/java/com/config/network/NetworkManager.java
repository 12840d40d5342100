/*
 * Process-wide holder of an initialized flag and an online flag, which it fans out to keyed
 * NetworkCallbacks and to ConnectionListeners. updateState sets both flags and then notifies
 * listeners followed by callbacks. onNetworkChanged may ask the Api to refresh while not
 * initialized, and then notifies callbacks only when the online flag changed or an earlier change
 * is still unreported. start schedules a JobScheduler job and starts NetworkSchedulerService,
 * while stop only stops the service. None of these members are synchronized.
 */
package com.config.network;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import api.Api;

import connectivity.NetworkCallback;

public class NetworkManager {

    private boolean initialized = false;
    /**
     * Keys are chosen by the caller; adding a callback under an existing key replaces the previous
     * one.
     */
    private HashMap<Integer, NetworkCallback> callbacks = new HashMap<>();
    private List<ConnectionListener> listeners = new ArrayList<>();
    /**
     * Starts true, so the first updateOnline call that finds registered callbacks notifies them
     * even when online did not change. With no callbacks registered, the flag stays true until
     * some are added.
     */
    private boolean changed = true;
    private boolean online = false;
    private static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private void notifyCallbacks() {
        try {
            if (callbacks != null && callbacks.size() > 0) {
                Set<Integer> keys = callbacks.keySet();
                if (keys != null && keys.size() > 0) {
                    for (Integer key : keys) {
                        if (key != null) {
                            NetworkCallback callback = callbacks.get(key);
                            if (callback != null) {
                                // Every callback gets both current flags. An exception from any
                                // callback ends the pass and is printed, so the remaining
                                // callbacks are skipped.
                                callback.onStateChanged(initialized, online);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void notifyListeners() {
        try {
            if (listeners != null && listeners.size() > 0) {
                for (ConnectionListener listener : listeners) {
                    if (listener != null) {
                        // Listeners receive only the initialized flag, and their boolean return
                        // value is ignored.
                        listener.onConnectionChanged(initialized);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Callbacks are notified after listeners, even when listener notification threw.
        notifyCallbacks();
    }

    private void scheduleJob(Activity activity) {
        // Job id 0 is fixed, so scheduling again replaces any pending job with that id. The job
        // waits at least 1 s for charging and any network, and the 2 s override deadline lets it
        // run even if those constraints are unmet.
        JobInfo myJobInfo = new JobInfo.Builder(0, new ComponentName(activity, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        JobScheduler jobScheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJobInfo);
        // The service is also started directly, without waiting for the job.
        startService(activity);
    }

    private void startService(Activity activity) {
        activity.startService(new Intent(activity, NetworkSchedulerService.class));
    }

    private void stopService(Activity activity) {
        activity.stopService(new Intent(activity, NetworkSchedulerService.class));
    }

    private void updateOnline(boolean isConnected) {
        // Example: online is false and isConnected is true, so online becomes true and changed
        // becomes true. With one callback registered, changed is reset and the callback is
        // notified, and a repeat call with true does nothing.
        if(online != isConnected) {
            online = isConnected;
            changed = true;
        }

        if (changed && callbacks.size() > 0) {
            changed = false;
            notifyCallbacks();
        }
    }

    void onNetworkChanged(Context context, boolean isConnected) {
        // A refresh is requested on every network change while not initialized, before the online
        // flag is updated.
        if(Api.getInstance() != null && !initialized) {
            Api.getInstance().refresh();
        }
        updateOnline(isConnected);
    }

    public void start(Activity activity) {
        try {
            scheduleJob(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void removeCallback(int key) {
        if (callbacks != null) {
            if (callbacks.get(key) != null) {
                callbacks.remove(key);
            }
        }
    }

    /**
     * Sets both flags unconditionally and notifies everyone even if nothing changed. The changed
     * flag is left untouched.
     */
    public void updateState(boolean initialized, boolean isConnected) {
        this.initialized = initialized;
        this.online = isConnected;
        notifyListeners();
    }

    public void addCallback(int key, NetworkCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * Stops only the service; the JobScheduler job is left as scheduled.
     */
    public void stop(Activity activity) {
        try {
            stopService(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface ConnectionListener {
        boolean onConnectionChanged(boolean isConnected);
    }
}
