/*
 * Handles the two refusals an AuthListener hears: an unauthorized reply deletes the stored login
 * token, and a payment-required reply shows a MessageDialog with only a confirm button on the
 * resumed activity.
 */
package app.account.auth;

import android.app.Activity;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.dialog.MessageDialog;
import com.lanlatra.video.R;

/**
 * A 401 logs the user out; a 402 tells the user on the top activity.
 */
public class AppAuthListener implements AuthListener {

    @Override
    public void onUnauthorized() {
        User.logout();
    }

    @Override
    public void onPaymentRequired() {
        Activity activity = App.getTopActivity();
        // With no resumed activity the notice is dropped, not kept for later.
        if (activity == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(activity.getString(R.string.payment_required));
        dialog.setCancelText(null);
        dialog.setConfirmText(activity.getString(R.string.confirm));
        dialog.setOnConfirmListener(v -> dialog.dismiss());
        dialog.show();
    }
}
