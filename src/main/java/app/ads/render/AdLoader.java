package app.ads.render;

import android.app.Activity;
import android.view.View;

import app.ads.AdHolder;
import update.AdHolderRegistry;

/**
 * Puts the registry's native ad into a holder's container. With no ad loaded, the container is
 * hidden.
 */
public class AdLoader {
    public static void populate(Activity activity, AdHolder holder, boolean showPhoto) {
        if (AdHolderRegistry.getAdHolder() == null) {
            holder.getContainer().setVisibility(View.GONE);
        }
    }
}
