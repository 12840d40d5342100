package com.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.onesignal.OSSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Locale;

import app.common.FileUtils;
import app.common.ObjectStore;
import app.language.LanguageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredHelpersTest {

    @Test
    public void cacheDropsStoredEntriesOnceExpired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TypeToken<Hashtable<Long, String>> stored = new TypeToken<Hashtable<Long, String>>(){};
        new ExpiringCache(app, "otp").put("generate-otp");
        assertEquals("[generate-otp]", ObjectStore.loadObject(app, "otp_timeApiMap", stored).values().toString());
        Thread.sleep(5);
        new ExpiringCache(app, "otp").isAvailable(); // a reloaded cache drops what expired
        assertTrue(ObjectStore.loadObject(app, "otp_timeApiMap", stored).isEmpty());
    }

    /** OneSignal's preferences holding the given stored language (null: none stored). */
    private static OSSharedPreferences prefs(String stored) {
        return (OSSharedPreferences) Proxy.newProxyInstance(OSSharedPreferences.class.getClassLoader(),
                new Class<?>[]{OSSharedPreferences.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPreferencesName")) return "OneSignal";
                    boolean hit = "OneSignal".equals(args[0]) && "PREFS_OS_LANGUAGE".equals(args[1]) && stored != null;
                    return hit ? stored : args[2];
                });
    }

    @Test
    public void languageManagerGivesTheStoredLanguageElseTheDevices() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("hi", "IN"));
        LanguageManager device = new LanguageManager(prefs(null));
        assertEquals("hi", device.getLanguage());
        Locale.setDefault(before);
        LanguageManager stored = new LanguageManager(prefs("ta"));
        assertEquals("ta", stored.getLanguage());
        assertSame(stored, LanguageManager.getInstance());
    }

    @Test
    public void fileUriComesFromTheAppsFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(FileUtils.getStorageDir(app, "Photos"), "crop.jpg");
        assertEquals("content://board.result.rajasthan.fileprovider/files/crop.jpg", FileUtils.getFileUri(app, photo).toString());
    }
}
