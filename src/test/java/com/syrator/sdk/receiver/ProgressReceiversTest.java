/*
 * Registers each of the three progress receivers for its own action and broadcasts an intent that
 * carries all five extras. A receiver should pass its extras to its listener only once a listener
 * is set.
 */
package com.syrator.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private void send(String action) {
        app.sendBroadcast(new Intent(action).putExtra("progress", 40).putExtra("fileUrl", "f")
                .putExtra("type", 3).putExtra("posId", "p").putExtra("order", "o"));
        // Robolectric delivers broadcasts through the main looper, so idling it here runs the
        // receiver before send returns and before the next broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredReceiversHandTheExtrasToTheirListener() {
        DownApkReceiver apk = new DownApkReceiver();
        DownLoadReceiver download = new DownLoadReceiver();
        VideoCallReceiver call = new VideoCallReceiver();
        app.registerReceiver(apk, new IntentFilter("apk"));
        app.registerReceiver(download, new IntentFilter("download"));
        app.registerReceiver(call, new IntentFilter("call"));
        send("apk");
        send("download");
        send("call");
        // Before setListener, the receivers take the broadcasts without adding anything to heard.
        assertEquals(0, heard.size());

        apk.setListener((percent, url) -> heard.add("apk " + percent + " " + url));
        download.setListener((percent, url) -> heard.add("download " + percent + " " + url));
        call.setListener((type, posId, order) -> heard.add("call " + type + " " + posId + " " + order));
        send("apk");
        send("download");
        send("call");
        // Each send idles before the next, so entries appear in send order. The apk and download
        // receivers pass progress and fileUrl, and the call receiver passes type, posId and order.
        assertEquals(List.of("apk 40 f", "download 40 f", "call 3 p o"), heard);
    }
}
