/*
 * Relays download progress from each received broadcast, as a percent and a file URL, to the
 * DownloadProgressListener set through setListener(). Without a listener nothing happens.
 */
package com.syrator.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载通知
 */

public class DownLoadReceiver extends BroadcastReceiver {
    DownloadProgressListener listener;
    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read with defaults: progress becomes 0 and fileUrl becomes null when
        // absent.
        if (listener != null)
        listener.onProgress(intent.getIntExtra("progress",0),intent.getStringExtra("fileUrl"));

    }


    public interface DownloadProgressListener {
        void onProgress(int percent,String url);
    }
}
