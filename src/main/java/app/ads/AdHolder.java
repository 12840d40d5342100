package app.ads;

import android.view.ViewGroup;

/**
 * The container an ad is shown in.
 */
public abstract class AdHolder {
    private final ViewGroup container;

    protected AdHolder(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
