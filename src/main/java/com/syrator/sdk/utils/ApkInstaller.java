package com.syrator.sdk.utils;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    /**
     * The authority of the FileProvider that the host app's manifest declares.
     */
    private static String authority(Application application) {
        return application.getPackageName() + ".syrator.fileprovider";
    }

    /**
     * Opens the package installer for the APK.
     */
    public static void install(Application application, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(application, authority(application), apk),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        application.startActivity(intent);
    }
}
