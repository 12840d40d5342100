/*
 * Receives the results of the announcements request that AnnouncementLoader.fetchAnnouncements
 * sends. A cache result goes back to the loader through AnnouncementLoader.deliver, together with
 * the context and the caller's callback stored at construction. Failures, raw responses and errors
 * go to the shared ApiCallbacks handlers, with this object passed along.
 */
package app.announcements;

import android.content.Context;

import core.ApiCallbacks;
import core.ApiError;
import callbacks.ResultCallback;

import network.ApiRequest;
import network.ApiResponse;

import api.Api;

public final class AnnouncementCallback implements Api.ApiCallback {

    public final AnnouncementLoader loader;

    public final Context context;

    public final ResultCallback callback;


    public AnnouncementCallback(AnnouncementLoader loader, Context context, ResultCallback callback) {
        this.loader = loader;
        this.context = context;
        this.callback = callback;
    }

    // The remaining callbacks fall back to the shared default handling.
    @Override
    public void onRequestFailure(ApiRequest request, Throwable throwable) {
        ApiCallbacks.onRequestFailure(this, request, throwable);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        ApiCallbacks.onResponse(this, request, response);
    }

    /**
     * The isCache flag decides the outcome: deliver reports "No Data" unless it is true and the
     * string is non-empty.
     */
    @Override
    public final void onCacheResult(boolean isCache, String obj) {
        AnnouncementLoader.deliver(loader, context, callback, isCache, obj);
    }

    @Override
    public void onError(int code, Throwable throwable) {
        ApiCallbacks.onError(this, code, throwable);
    }

    @Override
    public void onApiError(ApiError error, Throwable throwable) {
        ApiCallbacks.onApiError(this, error, throwable);
    }

}
