package update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.AdHolder;

/**
 * The app's ad registry. The last one created is the process instance. No ad service is built in,
 * so no native ad fills: the registry holds no ad and a native slot it is asked to fill is hidden.
 */
public class AdHolderRegistry {
    private static AdHolderRegistry instance;
    private static boolean adsEnabled;
    private static AdHolder adHolder;

    private final Context context;
    private final boolean debug;
    private final String packageName;
    private int mode;
    private int retryLimit = 3;

    public AdHolderRegistry(Context context, boolean debug, String packageName) {
        this.context = context;
        this.debug = debug;
        this.packageName = packageName;
        instance = this;
    }

    public static void configure(Context context, boolean enabled) {
        adsEnabled = enabled;
    }

    public static AdHolderRegistry getInstance() {
        return instance;
    }

    /**
     * True once ads are enabled and a registry exists; the lists then keep a row for an ad.
     */
    public static boolean isAdEnabled(Context context) {
        return adsEnabled && instance != null;
    }

    /**
     * The holder of a loaded native ad, or null while none is loaded.
     */
    public static AdHolder getAdHolder() {
        return adHolder;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void showNativeAd(RelativeLayout container, Activity activity) {
        if (container == null) {
            return;
        }
        if (getAdHolder() == null) {
            container.setVisibility(View.GONE);
        }
    }
}
