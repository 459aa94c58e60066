/*
 * Robolectric tests of the guard that holds requests made with the default HTTP client while the
 * active network has a VPN transport. setVpn rewrites the shadow ConnectivityManager's
 * capabilities for the active network, and request() runs a call to the MockWebServer on its own
 * thread. requestWhileVpnIsOn pumps the main looper until TransparentActivity is started, launches
 * it and returns the dialog it shows. The tests check that the request reaches no server until the
 * dialog is confirmed, and that the app then exits if the VPN is still on and carries on if it is
 * off.
 */
package app.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.app.AppInitializer;
import com.lanlatra.basic.dialog.MessageDialog;
import com.lanlatra.basic.router.TransparentActivity;
import com.lanlatra.video.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VpnGuardTest {

    private final MockWebServer server = new MockWebServer();
    private ConnectivityManager connectivity;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // The agreement flag must be stored before initIfAgreed, because AppTest shows that
        // initialization is skipped without it.
        MMKV.defaultMMKV().encode("user_agreement", 1);
        AppInitializer.initIfAgreed(App.getInstance());
        server.start();
        connectivity = App.getInstance().getSystemService(ConnectivityManager.class);
        // The activity is resumed, so the guard's TransparentActivity start is recorded on this
        // activity's shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private void setVpn(boolean active) {
        // A fresh capabilities object has no transports, so passing false gives a plain network
        // with no VPN.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (active) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        }
        // The capabilities replace those of the current active network, so later queries for that
        // network see the new VPN state.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private Future<String> request() {
        server.enqueue(new MockResponse().setBody("ok"));
        // execute() stays blocked while the VPN dialog is pending, so the call runs on its own
        // thread while the test thread keeps idling the main looper.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Response response = HttpClients.getDefaultClient().newCall(
                    new Request.Builder().url(server.url("/")).build()).execute()) {
                return response.body().string();
            }
        });
    }

    /**
     * Starts a request on a background thread and returns the dialog that the route shows.
     */
    private MessageDialog requestWhileVpnIsOn(Future<?>[] request) throws Exception {
        setVpn(true);
        request[0] = request();
        Intent started = null;
        // The loop polls up to 100 times with a 20 ms sleep, about two seconds in all. Each pass
        // idles the main looper so that work posted by the guard runs before the check for a
        // started activity.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is launched as a real activity so that its dialog is created and
        // becomes the latest dialog.
        Robolectric.buildActivity(TransparentActivity.class, started).setup();
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void requestWaitsForTheVpnDialogAndTheAppExitsWhileTheVpnStays() throws Exception {
        Future<?>[] request = new Future<?>[1];
        MessageDialog dialog = requestWhileVpnIsOn(request);
        assertEquals("请关闭VPN再使用本APP",
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        // The 200 ms would let an unheld call finish, so a pending future together with zero
        // server requests shows the request is being held.
        Thread.sleep(200);
        assertFalse(request[0].isDone());
        assertEquals(0, server.getRequestCount());

        // Confirming while the VPN is still on finishes the activity and kills the process, and
        // the held request is still released and completes.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("ok", request[0].get());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheVpnFirstKeepsTheAppAndTheMainThreadNeverWaits() throws Exception {
        setVpn(true);
        // The call comes from the main thread while the VPN is on, yet it returns at once and
        // starts no dialog.
        VpnGuard.getInstance().waitForVpnClosed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Future<?>[] request = new Future<?>[1];
        MessageDialog dialog = requestWhileVpnIsOn(request);
        // The VPN is turned off before confirming, so the confirm keeps the app alive.
        setVpn(false);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("ok", request[0].get());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With no screen for the dialog, the request goes ahead once the VPN is closed.
        Robolectric.buildActivity(Activity.class).setup().pause();
        // The newest activity is now paused, which AppTest shows leaves App with no top activity,
        // so no dialog can open and only the VPN change below can release the call.
        setVpn(true);
        Future<String> waiting = request();
        Thread.sleep(200);
        assertFalse(waiting.isDone());
        setVpn(false);
        // The five-second bound makes a request that is never released fail the test instead of
        // hanging it.
        assertEquals("ok", waiting.get(5, TimeUnit.SECONDS));
    }
}
