/*
 * Passes the type, posId and order extras of each received broadcast to the registered
 * CallListener. Broadcasts that arrive before setListener() is called are dropped.
 */
package com.syrator.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义上报广播接收
 */

public class VideoCallReceiver extends BroadcastReceiver {
    CallListener listener;
    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as 0 and missing ids read as null. The order extra reaches the
        // listener as orderNo.
        if (listener != null)
            listener.onCall(intent.getIntExtra("type",0),intent.getStringExtra("posId"),intent.getStringExtra("order"));


    }


    public interface CallListener {
        void onCall(int type, String posId, String orderNo);
    }
}
