/*
 * Builds https deep-link URIs from an authority and path held in string resources plus caller
 * parameters, then hands each finished URI to a subclass to deliver. sendDeepLink checks
 * connectivity and its inputs first and reports any problem through the ResultCallback. It then
 * appends the path, each parameter and an optional Base64 payload before calling the abstract
 * onDeepLink. Incoming links are recognised by isDeepLinkIntent, which compares the intent's
 * authority with two string resources. setListener stores the listener and, for an Activity
 * context, calls onActivityReady right away.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import app.dialog.IconIds;
import app.dialog.StringIds;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class DeepLinkHandler {

    protected final Context context;
    protected DeepLinkListener listener;
    /**
     * Integer resource read once in the constructor; sendDeepLinkDefault passes it on as the
     * config argument.
     */
    protected int configValue;

    public interface ResultCallback {
        void onResult(String result);

        void onError(Exception e);
    }

    public interface DeepLinkListener {

        void onSuccess(Uri deepLink, String config);

        void onFailure(Exception e);
    }

    public DeepLinkHandler(Context context) {
        this.context = context;
        this.configValue = context.getResources().getInteger(IconIds.iconId);
    }

    /**
     * Returns false if the intent, its data or its authority is null. Otherwise the authority must
     * equal one of the two resource strings exactly, and String.equals is case-sensitive.
     */
    public static boolean isDeepLinkIntent(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.getData() != null && intent.getData().getAuthority() != null && (intent.getData().getAuthority().equals(activity.getString(StringIds.deepLinkAuthorityId))
                || intent.getData().getAuthority().equals(activity.getString(StringIds.deepLinkAltAuthorityId)));
    }

    public static <T> String toJsonString(Object data, TypeToken<T> type) {
        return GsonHelper.toJson(data, type);
    }

    public void sendDeepLink(HashMap<String, String> params, String encryptedDataParam, int config, DeepLinkHandler.ResultCallback callback) {
        Uri.Builder uriBuilder = createUriBuilder();

        // Connectivity is checked first, so when offline the callback gets that error even if
        // params are null.
        if (!UiUtils.isNetworkAvailable(context)) {
            callback.onError(new Exception("No Internet Connection"));
        } else if (params == null || context == null || uriBuilder == null) {
            callback.onError(new Exception("Invalid deepLink params"));
        } else {
            String deepLinkPath = context.getString(StringIds.deepLinkPathId);
            if (!TextUtils.isEmpty(deepLinkPath)) {
                uriBuilder.appendPath(deepLinkPath);
            }
            // HashMap iteration order is not defined, so the order of query parameters in the link
            // can differ between calls.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            if (!TextUtils.isEmpty(encryptedDataParam)) {
                String encodedData = Base64Codec.encode(encryptedDataParam);
                //only append the encoded extras while the whole uri stays under 7KB
                if ((uriBuilder.toString().length() + encodedData.length()) < (7 * 1024)) {
                    uriBuilder.appendQueryParameter("extras", encodedData);
                }
            }

            onDeepLink(uriBuilder.build(), config, context, callback);
        }

    }

    public void sendDeepLinkDefault(HashMap<String, String> params, String encryptedDataParam, DeepLinkHandler.ResultCallback callback) {
        sendDeepLink(params, encryptedDataParam, configValue, callback);
    }

    /**
     * Returns null when the authority resource is empty, which sendDeepLink and getUriString both
     * check for.
     */
    public Uri.Builder createUriBuilder() {
        Uri.Builder uriBuilder = null;
        if (!TextUtils.isEmpty(context.getString(StringIds.deepLinkAuthorityId))) {
            uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(context.getString(StringIds.deepLinkAuthorityId));
        }
        return uriBuilder;
    }

    public String getUriString() {
        String result = null;
        Uri.Builder urlBuilder = createUriBuilder();
        if (urlBuilder != null) {
            result = urlBuilder.toString();
        }
        return result;
    }

    protected abstract void onDeepLink(Uri deepLink, int config, Context context, DeepLinkHandler.ResultCallback callback);

    protected abstract void onActivityReady(Activity activity);

    /**
     * Returns this for chaining. onActivityReady runs only for an Activity context, and it runs
     * again on every call.
     */
    public DeepLinkHandler setListener(DeepLinkListener listener) {
        this.listener = listener;
        if (context instanceof Activity) {
            onActivityReady((Activity) context);
        }

        return this;
    }

    /**
     * Converts between strings and URL-safe Base64, which uses - and _ in place of + and /, over
     * UTF-8 bytes. Null input comes back unchanged, and on an encoding error the input string is
     * returned as is.
     */
    public static class Base64Codec {
        static String charset = "UTF-8";

        public static String decode(String encodedMessage) {
            String resultString = encodedMessage;
            try {
                if (encodedMessage != null) {
                    // Malformed input makes Base64.decode throw IllegalArgumentException, which is
                    // not caught here and reaches the caller.
                    byte[] bytes = Base64.decode(encodedMessage, Base64.URL_SAFE);
                    resultString = new String(bytes, charset);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return resultString;
        }

        public static String encode(String message) {
            String resultString = message;
            try {
                if (message != null) {
                    byte[] bytes = message.getBytes(charset);
                    resultString = Base64.encodeToString(bytes, Base64.URL_SAFE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return resultString;
        }
    }
}
