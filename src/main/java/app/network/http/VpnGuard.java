/*
 * Holds background network threads while the device has a VPN up and asks the user to turn it off.
 * ApiInterceptor calls waitForVpnClosed on each request. When a VPN is detected and the top screen
 * is not excluded, the thread opens a route carrying VpnWarningTask's class name, then waits on
 * the shared lock. VpnWarningTask shows a non-cancelable dialog whose confirm button dismisses
 * every open warning, wakes all waiting threads through notifyAll on that same lock, and exits the
 * app if the VPN is still active.
 */
package app.network.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlatra.basic.app.App;
import com.lanlatra.basic.dialog.MessageDialog;
import com.lanlatra.basic.util.Apps;
import com.lanlatra.basic.util.Action;
import com.lanlatra.basic.util.ContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 类说明: 检测到VPN后提示并等待关闭, 期间后台网络请求被挂起
 */
public class VpnGuard {

    /**
     * No VPN dialog is opened over these screens; threads started there poll the VPN state
     * instead.
     */
    private final static List<String> VPN_EXCLUDED_ACTIVITIES = Arrays.asList(
            "com.lanlatra.video.SplashActivity",
            "com.lanlatra.video.GuideActivity");

    private final Object lock = new Object();

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VpnGuard instance;

    private VpnGuard() {
        if (instance != null) {
            throw new UnsupportedOperationException();
        }
    }

    public static VpnGuard getInstance() {
        if (instance == null) {
            synchronized (VpnGuard.class) {
                if (instance == null) {
                    instance = new VpnGuard();
                }
            }
        }
        return instance;
    }

    /**
     * On API 23 and above only the active network's capabilities are checked; older versions scan
     * all networks for a connected or connecting VPN-type network.
     */
    public static boolean isVpnActive(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasVpnTransport(context);
        }
        return hasVpnNetworkInfo(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean hasVpnTransport(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connMgr.getActiveNetwork();
        final NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    private static boolean hasVpnNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
        for (NetworkInfo networkInfo : allNetworkInfo) {
            //noinspection deprecation
            if (networkInfo.isConnectedOrConnecting()
                    && networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowVpnDialog() {
        Activity activity = App.getTopActivity();
        return activity != null && !VPN_EXCLUDED_ACTIVITIES.contains(activity.getClass().getName());
    }

    public void waitForVpnClosed() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // 主线程不等待VPN关闭
            return;
        }
        // wait releases this monitor, so other request threads can enter while one waits; each may
        // open its own warning, which is why VpnWarningTask tracks and closes all of them.
        synchronized (lock) {
            if (isVpnActive(App.getInstance())) {
                boolean dialogShown = shouldShowVpnDialog();
                if (dialogShown) {
                    Activity activity = App.getTopActivity();
                    Postcard postcard = ARouter.getInstance()
                            .build("/common/transparent");
                    postcard.withString("action", VpnWarningTask.class.getName());
                    postcard.navigation(activity);
                }
                // If no dialog was shown (no top activity or an excluded screen), this thread
                // checks the VPN again each second and goes ahead once it is closed. An interrupt
                // ends the wait, and the request goes ahead.
                try {
                    // 等待提示对话框关闭后被唤醒
                    do {
                        // With a dialog, wait(0) blocks until notifyAll from the dialog and the
                        // loop ends without rechecking. Without one, the thread wakes each 1000 ms
                        // and leaves once isVpnActive is false.
                        lock.wait(dialogShown ? 0 : 1000);
                    } while (!dialogShown && isVpnActive(App.getInstance()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class VpnWarningTask implements Action {

        /**
         * The map is used as a weak set: dismissed dialogs that are no longer referenced drop out,
         * and this object only fills the value slot.
         */
        private static final Object dialogLock = new Object();
        private static final WeakHashMap<MessageDialog, Object> dialogs = new WeakHashMap<>();

        /**
         * Finishes the host activity, wakes every thread waiting in waitForVpnClosed so their
         * requests go ahead, then ends the app if the VPN is still on.
         */
        private void dismissVpnDialog(Activity activity, MessageDialog dialog) {
            dialog.dismiss();
            activity.finish();
            final Object lock = getInstance().lock;
            synchronized (lock) {
                try {
                    lock.notifyAll();
                } catch (Throwable ignore) {
                }
            }
            if (VpnGuard.isVpnActive(activity)) {
                Apps.exitApp(activity);
            }
        }

        private void dismissAllDialogs(Activity activity, MessageDialog dialog) {
            dismissVpnDialog(activity, dialog);
            // Closes the other tracked dialogs and finishes their activities, so one confirm ends
            // every warning that waiting threads have opened.
            for (MessageDialog other : dialogs.keySet()) {
                if (dialog != other) {
                    Activity otherActivity = ContextUtils.findActivity(other.getContext());
                    other.dismiss();
                    if (otherActivity != null) {
                        otherActivity.finish();
                    }
                }
            }
            dialogs.clear();
        }

        @Override
        public void execute(Object... params) {
            // params[0] must be the Activity that hosts the dialog; anything else fails on the
            // cast.
            Activity activity = (Activity) params[0];
            MessageDialog messageDialog = new MessageDialog(activity);
            // Not cancelable and with no cancel button, so confirm (labelled with the app's exit
            // text) is the only way to close the dialog and release waiting threads.
            messageDialog.setCancelable(false);
            messageDialog.setCancelText(null);
            messageDialog.setConfirmText(Apps.getExitText(activity));
            messageDialog.setOnConfirmListener(v -> dismissAllDialogs(activity, messageDialog));
            messageDialog.setTitle("请关闭VPN再使用本APP");
            dialogs.put(messageDialog, dialogLock);
            messageDialog.show();
        }
    }
}
