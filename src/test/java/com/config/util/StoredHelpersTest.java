/*
 * Covers four small helpers under Robolectric with a plain Application. It checks ExpiringCache's
 * size limit and expiry as persisted through ObjectStore, AppStatistics adding resumed time into a
 * Bundle, LanguageManager choosing between a stored OneSignal language and the device locale, and
 * FileUtils building a content URI. The cache test reads the persisted map directly, under a key
 * made of the cache name plus "_timeApiMap".
 */
package com.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.google.gson.reflect.TypeToken;
import com.onesignal.OSSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Locale;

import app.common.FileUtils;
import app.common.ObjectStore;
import com.config.statistics.AppStatistics;
import app.language.LanguageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredHelpersTest {

    @Test
    public void cacheHoldsUpToItsSizeUntilEntriesExpire() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous TypeToken subclass keeps the generic type, so ObjectStore can rebuild the
        // Hashtable with Long keys.
        TypeToken<Hashtable<Long, String>> stored = new TypeToken<Hashtable<Long, String>>(){};
        // A size of 1 and a lifetime of 60, which keeps the entry alive for the whole test; the
        // "now" cache below uses 0 so its entry lapses at once.
        ExpiringCache minute = new ExpiringCache(app, "otp", 1, 60);
        assertTrue(minute.isAvailable());
        minute.put("generate-otp");
        // The put is persisted immediately, so the stored map already holds exactly the one value.
        assertEquals("[generate-otp]", ObjectStore.loadObject(app, "otp_timeApiMap", stored).values().toString());
        assertFalse(new ExpiringCache(app, "otp", 1, 60).isAvailable()); // reloaded, still full

        // Lifetime 0 plus the 5 ms sleep guarantees the entry has expired by the time the second
        // instance loads it.
        new ExpiringCache(app, "now", 1, 0).put("generate-otp");
        Thread.sleep(5);
        assertTrue(new ExpiringCache(app, "now", 1, 0).isAvailable()); // a reloaded cache drops what expired
        // Dropping the expired entry is written back to storage as well, not only removed from
        // memory.
        assertTrue(ObjectStore.loadObject(app, "now_timeApiMap", stored).isEmpty());
    }

    /** Statistics made with an activity's saved state add the resumed time into it. */
    @Test
    public void statisticsAddTheResumedTimeToTheSavedState() {
        Bundle state = new Bundle();
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        // The observer is attached before start and resume so it sees the resume event.
        controller.get().getLifecycle().addObserver(new AppStatistics(controller.get(), state));
        controller.start().resume();
        // Robolectric's clock advances only when told to, so 3 seconds of idling while resumed
        // gives exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop().destroy();
        assertEquals(3000, state.getLong("tracked_time_ms"));
    }

    /** OneSignal's preferences holding the given stored language (null: none stored). */
    private static OSSharedPreferences prefs(String stored) {
        // A dynamic proxy implements OSSharedPreferences without any real OneSignal storage; every
        // call is answered by the lambda.
        return (OSSharedPreferences) Proxy.newProxyInstance(OSSharedPreferences.class.getClassLoader(),
                new Class<?>[]{OSSharedPreferences.class}, (proxy, method, args) -> {
                    // getPreferencesName takes no arguments, so it is answered before args is
                    // read.
                    if (method.getName().equals("getPreferencesName")) return "OneSignal";
                    // Any other call is treated as a getter taking (file name, key, default). It
                    // returns the stored language only for the OneSignal file's PREFS_OS_LANGUAGE
                    // key, and otherwise returns the default passed in args[2].
                    boolean hit = "OneSignal".equals(args[0]) && "PREFS_OS_LANGUAGE".equals(args[1]) && stored != null;
                    return hit ? stored : args[2];
                });
    }

    @Test
    public void languageManagerGivesTheStoredLanguageElseTheDevices() {
        Locale before = Locale.getDefault();
        // A hi-IN default makes the device fallback distinguishable from the stored "ta" below.
        // The original default is restored before the second manager is built.
        Locale.setDefault(new Locale("hi", "IN"));
        LanguageManager device = new LanguageManager(prefs(null));
        assertEquals("hi", device.getLanguage());
        Locale.setDefault(before);
        LanguageManager stored = new LanguageManager(prefs("ta"));
        assertEquals("ta", stored.getLanguage());
        // The most recently constructed manager becomes the instance getInstance returns.
        assertSame(stored, LanguageManager.getInstance());
    }

    @Test
    public void fileUriComesFromTheAppsFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(FileUtils.getStorageDir(app, "Photos"), "crop.jpg");
        // The expected URI fixes the provider authority and the path segment under which files in
        // the storage directory are published; crop.jpg keeps its name.
        assertEquals("content://board.result.rajasthan.fileprovider/files/crop.jpg", FileUtils.getFileUri(app, photo).toString());
    }
}
