package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
        AdHolderRegistry registry = new AdHolderRegistry(app, false, app.getPackageName());
        AppOpenManager manager = new AppOpenManager(app, "app-open-unit");

        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.isAdAvailable());
        Field retries = AppOpenManager.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        assertEquals(registry.getRetryLimit(), retries.getInt(manager));
    }
}
