/*
 * Robolectric tests drive AppOpenManager through the process lifecycle and its show path. They
 * read and set the manager's private fields (retryCount, appOpenAd, loadTimeMillis) by reflection,
 * both to check that retries stop at the registry's limit and to plant fake ads. The fake ads make
 * sure a failed show does not block the next ad.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import update.AdHolderRegistry;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * The app coming to the foreground asks for an app-open ad; no ad fills, so the manager
     * retries as often as the registry allows, then stops with no ad to show.
     */
    @Test
    public void foregroundWithoutFillRetriesUpToTheRegistryLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The registry is built only to supply getRetryLimit, the value that the manager's
        // retryCount is expected to reach once loading gives up.
        AdHolderRegistry registry = new AdHolderRegistry(app, false, app.getPackageName());
        AppOpenManager manager = new AppOpenManager(app, "app-open-unit");

        // The process lifecycle is cast to LifecycleRegistry so the test can push ON_START itself,
        // which is how the app coming to the foreground is simulated here.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Idling the main looper runs the work queued by ON_START, so every load attempt ends
        // before the assertions read the manager's state.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isAdAvailable());
        // retryCount is private, so reflection is the only way to compare it with the limit.
        Field retries = AppOpenManager.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        assertEquals(registry.getRetryLimit(), retries.getInt(manager));
    }

    /** An app-open ad that fails to show is dropped, and the next loaded ad shows. */
    @Test
    public void adThatFailsToShowLetsTheNextOneShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpenManager manager = new AppOpenManager(app, "app-open-unit");
        List<String> shown = new ArrayList<>();
        Field ad = AppOpenManager.class.getDeclaredField("appOpenAd");
        ad.setAccessible(true);
        Field loaded = AppOpenManager.class.getDeclaredField("loadTimeMillis");
        loaded.setAccessible(true);
        // Each pass plants a new fake ad and asks the manager to show it; the second pass shows
        // only if the first failure left the manager ready to show again.
        for (String name : new String[]{"first", "second"}) {
            // The fake keeps the callback that the manager registers and, on show, records its
            // name and at once reports a show failure through that callback.
            ad.set(manager, new AppOpenAd() {
                private FullScreenContentCallback callback;

                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void show(Activity activity) {
                    shown.add(name);
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad failed to show.", "test"));
                }
            });
            // Stamping loadTimeMillis with the current time makes the planted ad look just loaded
            // to any age check in showAdIfAvailable.
            loaded.setLong(manager, System.currentTimeMillis());
            manager.showAdIfAvailable();
        }
        // If the first failure had left the manager stuck, the list would hold only "first".
        assertEquals(List.of("first", "second"), shown);
    }
}
