/*
 * Captures the application Context: the platform creates a declared ContentProvider during app
 * start-up, and onCreate() stores getContext() in the package-visible static field. Every data
 * operation is a stub that returns 0 or null, so queries, inserts, updates and deletes through
 * this provider touch no data.
 */
package com.syrator.sdk.okdownload;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OkDownloadProvider extends ContentProvider {


    /**
     * Context captured when the provider is created.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    @Override
    public boolean onCreate() {
        // Returning true tells the system that the provider started.
        appContext = getContext();
        return true;
    }

    /**
     * Nothing is ever stored, so there is no row to delete, update or return.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
            @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

}
