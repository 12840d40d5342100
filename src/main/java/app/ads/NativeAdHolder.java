package app.ads;

import android.widget.RelativeLayout;

/**
 * Holds the container a native ad is shown in.
 */
public class NativeAdHolder extends AdHolder {
    public NativeAdHolder(RelativeLayout container) {
        super(container);
    }
}
