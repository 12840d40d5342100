package core;

import api.Api;

import network.ApiRequest;
import network.ApiResponse;

/**
 * Default handling of Api.ApiCallback: every outcome ends in onCacheResult, true with the body of
 * a successful answer, false with null otherwise.
 */
public final class ApiCallbacks {

    public static void onRequestFailure(Api.ApiCallback callback, ApiRequest request, Throwable throwable) {
        callback.onError(0, throwable);
    }

    public static void onResponse(Api.ApiCallback callback, ApiRequest request, ApiResponse response) {
        if (response.isSuccessful()) {
            callback.onCacheResult(true, response.getBody());
        } else {
            callback.onError(response.getCode(), new Exception("HTTP " + response.getCode() + " for " + request.getUrl()));
        }
    }

    public static void onError(Api.ApiCallback callback, int code, Throwable throwable) {
        callback.onCacheResult(false, null);
    }

    public static void onApiError(Api.ApiCallback callback, ApiError error, Throwable throwable) {
        callback.onCacheResult(false, null);
    }
}
