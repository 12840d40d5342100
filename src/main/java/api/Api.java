/*
 * Sends the app's HTTP requests with OkHttp and hands each outcome to an ApiCallback on the main
 * thread. In execute, a host key is resolved through the host table kept in shared preferences and
 * the path is appended. The URL, network access and the optional per-minute limit are then checked
 * before a GET, form POST or multipart request is built from the request type. Device registration
 * stores the session id, its expiry and the host table in those same preferences, and later
 * requests read them for headers and URLs. setHost must be called before any request can get a
 * URL.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.config.network.NetworkManager;
import com.config.util.DeviceInfoUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.common.GsonHelper;
import core.ApiCallbacks;
import core.ApiError;
import network.ApiRequest;
import network.ApiResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The client every server call goes through. Requests name a host key (host_announcement,
 * login_host, host_metadata, ...) and a path; the key is looked up in the host table the server
 * hands out when the device registers, and resolved against the base URL. Answers reach the
 * ApiCallback on the main thread.
 *
 * The base URL is the one given to setHost, unless the system property app.baseUrl is set: then
 * that one is used (how a run points the app at the stand-in server in stubs/server).
 */
public class Api {

    public static final String BASE_URL_PROPERTY = "app.baseUrl";
    private static final String REGISTER_PATH = "register-device";
    private static final String TAG = "Api";

    /**
     * Set by create and returned by getInstance, which returns null before the first create; a
     * later create replaces the instance that older callers may still hold.
     */
    private static Api instance;

    /**
     * Told how a request went. Only onCacheResult must be written: by default every other
     * outcome ends in it (see core.ApiCallbacks), true with the body of a successful answer, false
     * with null otherwise.
     */
    public interface ApiCallback {
        void onCacheResult(boolean isCache, String obj);

        default void onRequestFailure(ApiRequest request, Throwable throwable) {
            ApiCallbacks.onRequestFailure(this, request, throwable);
        }

        default void onResponse(ApiRequest request, ApiResponse response) {
            ApiCallbacks.onResponse(this, request, response);
        }

        default void onError(int code, Throwable throwable) {
            ApiCallbacks.onError(this, code, throwable);
        }

        default void onApiError(ApiError error, Throwable throwable) {
            ApiCallbacks.onApiError(this, error, throwable);
        }
    }

    /**
     * Observers told (connected, ready) whenever the device registration changes state.
     */
    public static class ConnectionMonitor {

        public interface Observer {
            void onChanged(boolean connected, boolean ready);
        }

        /**
         * Keyed by an int the caller chooses, so observing again with the same key replaces the
         * earlier observer.
         */
        private final HashMap<Integer, Observer> observers = new HashMap<>();

        public void observe(int key, Observer observer) {
            observers.put(key, observer);
        }

        public void removeObserver(int key) {
            observers.remove(key);
        }

        /**
         * Called only after a registration has been stored; a failed registration tells no
         * observer.
         */
        void notifyObservers(boolean connected, boolean ready) {
            // A copy, since an observer may remove itself while being told.
            for (Observer observer : new HashMap<>(observers).values()) {
                observer.onChanged(connected, ready);
            }
        }
    }

    private final Context context;
    private final String signingHash;
    private String encryptedUuid;
    private boolean debug;
    private String baseUrl;
    /**
     * Off by default; only when it is set does overLimit read the network_rate_limit preference.
     */
    private boolean rateLimited;
    /**
     * Blocks a second registration while one is in flight; registerDevice sets it and its callback
     * clears it.
     */
    private boolean registering;
    /** True until the device has registered once (no host table stored yet). */
    public boolean firstRun;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionMonitor connectionMonitor = new ConnectionMonitor();
    /**
     * Times of the requests admitted in the last minute, oldest first; overLimit trims and appends
     * to it under a lock on the deque.
     */
    private final ArrayDeque<Long> requestTimes = new ArrayDeque<>();

    private Api(Context context, String signingHash, String encryptedUuid, boolean debug) {
        this.context = context;
        this.signingHash = signingHash;
        this.encryptedUuid = encryptedUuid;
        this.debug = debug;
        // Read once here: a device that already holds a host table starts with firstRun false, and
        // a successful registration clears it later.
        this.firstRun = !isReady();
    }

    public static Api create(Context context, String signingHash, String encryptedUuid, boolean debug) {
        // Keeps the application context, so the static instance does not hold on to an Activity
        // passed in.
        instance = new Api(context.getApplicationContext(), signingHash, encryptedUuid, debug);
        return instance;
    }

    public static Api getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return GsonHelper.getGson();
    }

    public Api setHost(Context context, String host) {
        String override = System.getProperty(BASE_URL_PROPERTY);
        // An empty property counts as unset, so the host argument is used; a non-empty one wins
        // over the argument.
        this.baseUrl = TextUtils.isEmpty(override) ? host : override;
        return this;
    }

    public Api setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void setEncryptedUuid(String encryptedUuid) {
        this.encryptedUuid = encryptedUuid;
    }

    public void setRateLimited(boolean rateLimited) {
        this.rateLimited = rateLimited;
    }

    public ConnectionMonitor getConnectionMonitor() {
        return connectionMonitor;
    }

    public NetworkManager getNetworkManager() {
        return NetworkManager.getInstance();
    }

    private SharedPreferences prefs() {
        return PushTokenStore.getPrefs(context);
    }

    /** The device has registered once and holds the server's host table. */
    public boolean isReady() {
        return !TextUtils.isEmpty(prefs().getString("api_hosts", null));
    }

    /** The session the server gave at the last registration has not expired. */
    public boolean isSessionActive() {
        // Both values come from storeRegistration; a missing expiry reads as 0, which is always in
        // the past.
        return !TextUtils.isEmpty(prefs().getString("api_session_id", null))
                && System.currentTimeMillis() < prefs().getLong("api_session_expires", 0);
    }

    public void startRegistration() {
        registerDevice();
    }

    /** Registers again when the device has no host table or no live session. */
    public void refresh() {
        if (!isReady() || !isSessionActive()) {
            registerDevice();
        }
    }

    /**
     * Sends the encrypted UUID to the server's register-device path. On success the session and
     * host table are stored, and the network manager and connection monitor are told. Without an
     * encrypted UUID there is nothing to register.
     */
    public void registerDevice() {
        // A null or empty UUID, or a registration already in flight, returns at once without any
        // callback.
        if (TextUtils.isEmpty(encryptedUuid) || registering) {
            return;
        }
        registering = true;
        Map<String, String> params = new HashMap<>();
        params.put("device_token", encryptedUuid);
        params.put("signing_hash", signingHash);
        params.put("package_name", context.getPackageName());
        // The server receives debug as the string 1 or 0.
        params.put("debug", debug ? "1" : "0");
        // Type 1 sends a form POST; the null host key makes resolveHost fall back to the base URL
        // itself.
        execute(1, null, REGISTER_PATH, params, null, null, new ApiCallback() {
            @Override
            public void onCacheResult(boolean ok, String body) {
                // Cleared first, so the next refresh or startRegistration can try again after a
                // failed attempt.
                registering = false;
                boolean connected = DeviceInfoUtil.isNetworkAvailable(context);
                // ok alone is not enough: the body must also parse and carry status 1 and a
                // session id, or the attempt is only logged.
                if (ok && storeRegistration(body)) {
                    firstRun = false;
                    getNetworkManager().updateState(true, connected);
                    connectionMonitor.notifyObservers(connected, true);
                } else {
                    log("register-device failed: " + body);
                }
            }
        });
    }

    private boolean storeRegistration(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 for a missing status, so an answer without one is rejected.
            if (json.optInt("status") != 1 || TextUtils.isEmpty(json.optString("session_id"))) {
                return false;
            }
            JSONObject hosts = json.optJSONObject("hosts");
            prefs().edit()
                    .putString("api_session_id", json.getString("session_id"))
                    .putLong("api_session_expires", System.currentTimeMillis() + json.optLong("expires_in") * 1000L)
                    .putString("api_hosts", (hosts != null ? hosts : new JSONObject()).toString())
                    .commit();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * sendRequest, post and fetchMetadata all do the same thing; the type argument, not the method
     * name, picks GET, form POST or multipart.
     */
    public void sendRequest(int type, String hostKey, String path, Map<String, String> params, ApiCallback callback) {
        execute(type, hostKey, path, params, null, null, callback);
    }

    public void post(int type, String hostKey, String path, Map<String, String> params, ApiCallback callback) {
        execute(type, hostKey, path, params, null, null, callback);
    }

    public void fetchMetadata(int type, String hostKey, String path, Map<String, String> params, ApiCallback callback) {
        execute(type, hostKey, path, params, null, null, callback);
    }

    /**
     * namePart and image are used only with type 3; the other types leave them out.
     */
    public void postMultipart(int type, String hostKey, String path, Map<String, String> params, RequestBody namePart, MultipartBody.Part image, ApiCallback callback) {
        execute(type, hostKey, path, params, namePart, image, callback);
    }

    /**
     * The host table maps a key to a URL, absolute or relative to the base URL; an unknown key
     * stands for the base URL itself.
     */
    private String resolveHost(String hostKey) {
        String host = null;
        if (hostKey != null) {
            try {
                // A missing or unparsable table, or an absent key, leaves host null, so the base
                // URL is used.
                host = new JSONObject(prefs().getString("api_hosts", "{}")).optString(hostKey, null);
            } catch (JSONException ignored) {
            }
        }
        // An unparsable base URL gives null, which execute reports as BAD_REQUEST.
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            return null;
        }
        // resolve follows relative-URL rules: with a base ending in /api/, an entry v2/ gives
        // /api/v2/, while an entry with its own scheme replaces the base entirely.
        HttpUrl resolved = TextUtils.isEmpty(host) ? base : base.resolve(host);
        return resolved == null ? null : resolved.toString();
    }

    private boolean overLimit() {
        if (!rateLimited) {
            return false;
        }
        int limit;
        try {
            // A missing or non-numeric preference turns the limit off; a value of 0 refuses every
            // request.
            limit = Integer.parseInt(prefs().getString("network_rate_limit", "").trim());
        } catch (NumberFormatException e) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (requestTimes) {
            // Sliding one-minute window: entries 60 s old or older are dropped before counting.
            while (!requestTimes.isEmpty() && now - requestTimes.peekFirst() >= 60_000L) {
                requestTimes.pollFirst();
            }
            // With a limit of 5 and five requests in the last minute, a sixth is refused; refused
            // requests are not recorded, so they do not extend the wait.
            if (requestTimes.size() >= limit) {
                return true;
            }
            requestTimes.addLast(now);
        }
        return false;
    }

    private void execute(int type, String hostKey, String path, Map<String, String> params, RequestBody namePart, MultipartBody.Part image, ApiCallback callback) {
        // Until setHost has been called no URL can be built, and every request fails with
        // BAD_REQUEST.
        String host = baseUrl == null ? null : resolveHost(hostKey);
        // The path is joined by plain concatenation, so a resolved host needs its trailing slash:
        // /api/ plus register-device gives /api/register-device.
        HttpUrl url = host == null ? null : HttpUrl.parse(host + path);
        // Created up front; only the OkHttp callbacks below pass it on.
        ApiRequest apiRequest = new ApiRequest(url == null ? null : url.toString());
        if (url == null) {
            deliver(() -> callback.onApiError(ApiError.BAD_REQUEST, new IllegalStateException("No URL for " + hostKey + " " + path)));
            return;
        }
        // The checks run in this order (URL, network, rate limit), so only a request that will
        // really be sent counts against the limit.
        if (!DeviceInfoUtil.isNetworkAvailable(context)) {
            deliver(() -> callback.onApiError(ApiError.NO_NETWORK, new IOException("No network")));
            return;
        }
        if (overLimit()) {
            deliver(() -> callback.onApiError(ApiError.RATE_LIMITED, new IOException("Network limit reached")));
            return;
        }
        Request.Builder builder = new Request.Builder();
        // Type 0 puts params in the query string, type 1 in a URL-encoded form body and type 3 in
        // multipart form parts; type 2 or any other value fails with BAD_REQUEST.
        if (type == 0) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // In every branch a null value is skipped rather than sent as empty.
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        } else if (type == 1) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        } else if (type == 3) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (namePart != null) {
                // The name part goes under the form field name, with no file name.
                multipart.addFormDataPart("name", null, namePart);
            }
            if (image != null) {
                multipart.addPart(image);
            }
            builder.url(url).post(multipart.build());
        } else {
            deliver(() -> callback.onApiError(ApiError.BAD_REQUEST, new IllegalArgumentException("Request type " + type)));
            return;
        }
        // These headers go on every request type; the session header is left out until a
        // registration has stored a session.
        if (!TextUtils.isEmpty(encryptedUuid)) {
            builder.header("X-Device-Token", encryptedUuid);
        }
        String session = prefs().getString("api_session_id", null);
        if (!TextUtils.isEmpty(session)) {
            builder.header("X-Session-Id", session);
        }
        builder.header("X-Package-Name", context.getPackageName());
        log("-> " + url);
        // enqueue runs the call on OkHttp's threads; both outcomes reach the main thread through
        // deliver.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                log("<- failed " + url + ": " + e);
                deliver(() -> callback.onRequestFailure(apiRequest, e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body;
                try {
                    // A response body can be read only once, so it is copied to a string here, and
                    // finally closes the response even when the read fails.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    deliver(() -> callback.onRequestFailure(apiRequest, e));
                    return;
                } finally {
                    response.close();
                }
                log("<- " + response.code() + " " + url + ": " + body);
                // Any HTTP status, 4xx and 5xx included, arrives through onResponse with its code;
                // only transport or read failures go to onRequestFailure.
                ApiResponse apiResponse = new ApiResponse(response.code(), body);
                deliver(() -> callback.onResponse(apiRequest, apiResponse));
            }
        });
    }

    private void deliver(Runnable runnable) {
        // Posting to the main-looper handler means every callback runs on the UI thread, including
        // those for checks that fail synchronously inside execute.
        handler.post(runnable);
    }

    private void log(String message) {
        // Request URLs and response bodies are logged only in debug mode.
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
