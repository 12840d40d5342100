package ads;

import android.content.Context;
import android.util.SparseArray;

import listener.AdEventListener;
import listener.AdLoadListener;

/**
 * Requests the app's ads. No ad service is built in, so a load fills no ad: the listener and the
 * registered callbacks hear "no_fill". While disabled, load requests nothing and tells no one.
 */
public class AdRequestManager {
    private static final String EVENT_NO_FILL = "no_fill";

    private final Context context;
    private final int requestCode;
    private boolean enabled = true;
    private AdLoadListener listener;
    private final SparseArray<AdEventListener> callbacks = new SparseArray<>();

    private AdRequestManager(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public static AdRequestManager create(Context context, int requestCode) {
        return new AdRequestManager(context, requestCode);
    }

    public AdRequestManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdRequestManager setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public AdRequestManager setCallback(int key, AdEventListener callback) {
        callbacks.put(key, callback);
        return this;
    }

    public void load() {
        if (!enabled) {
            return;
        }
        if (listener != null) {
            listener.onAdFailedToLoad(EVENT_NO_FILL);
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.valueAt(i).onAdEvent(callbacks.keyAt(i), EVENT_NO_FILL);
        }
    }
}
