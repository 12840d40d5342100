/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served by any registry here),
 * with only the members the app calls. Values come from the stand-in server in stubs/server: a
 * fetch reads GET <app.baseUrl>remote-config, which answers {"entries":{"key":"value",...}};
 * activate makes the fetched values the ones getString returns. Without the app.baseUrl system
 * property, or when the server can't be reached, the fetch task fails.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Accepted; the stand-in fetches on every call, so the minimum fetch interval has no effect. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the server's values afresh (no throttling in the stand-in). */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                Map<String, String> values = download();
                synchronized (this) {
                    fetched = values;
                }
                source.setResult(null);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    public synchronized Task<Boolean> activate() {
        if (fetched == null || fetched.equals(active)) {
            return Tasks.forResult(false);
        }
        active = fetched;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch(0).onSuccessTask(unused -> activate());
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private Map<String, String> download() throws IOException {
        String base = System.getProperty("app.baseUrl");
        if (base == null || base.isEmpty()) {
            throw new IOException("Remote config: no app.baseUrl set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), "remote-config").openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("Remote config: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(out);
            }
            JsonObject entries = JsonParser.parseString(out.toString(StandardCharsets.UTF_8.name()))
                    .getAsJsonObject().getAsJsonObject("entries");
            Map<String, String> values = new HashMap<>();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                    values.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
