/*
 * Builds a GET request for the URL, runs it on OkHttp's background threads through one shared
 * client, and parses the body into the requested type with the app's Gson. Every outcome,
 * including a malformed URL, is posted to a main-looper Handler, so callbacks run on the main
 * thread and never from inside the load call itself.
 */
package loader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.common.GsonHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a JSON document from a URL and parses it with Gson; the result reaches the callback on
 * the main thread.
 */
public final class JsonLoader {

    public interface LoadCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    /**
     * One client serves all loads, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> void load(String url, Class<T> type, LoadCallback<T> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse, such as one
            // without an http or https scheme; that case is reported through onFailure instead of
            // being thrown to the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> callback.onFailure(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the response, and its body with it, on every path.
                try (Response r = response) {
                    // A non-2xx code, such as 404, becomes an IOException so it reaches onFailure
                    // like a network error.
                    if (!r.isSuccessful() || r.body() == null) {
                        throw new IOException("HTTP " + r.code() + " for " + url);
                    }
                    T parsed = GsonHelper.getGson().fromJson(r.body().string(), type);
                    // Gson returns null for an empty body, so that case becomes a failure as well;
                    // parse errors thrown by fromJson are caught below.
                    if (parsed == null) {
                        throw new IOException("Empty document at " + url);
                    }
                    handler.post(() -> callback.onSuccess(parsed));
                } catch (Exception e) {
                    handler.post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
