/*
 * Captures the application Context when the provider is created and exposes it through a static
 * field, so code without a Context of its own can reach one. Every data operation is a no-op that
 * returns 0 or null.
 */
package com.config;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ConfigProvider extends ContentProvider {
    /**
     * Null until onCreate runs. Android creates content providers before Application.onCreate, so
     * this is set early in process start.
     */
    @SuppressLint("StaticFieldLeak") public static Context appContext;

    @Override
    public boolean onCreate() {
        appContext = getContext();
        return true;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
