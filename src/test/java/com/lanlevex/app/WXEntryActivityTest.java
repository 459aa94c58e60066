/*
 * Robolectric tests of the WeChat entry activity. fromWeChat writes a response into a bundle, has
 * the open SDK's MMessageActV2.send start this app, and takes the recorded intent with a token
 * extra added. The activity is then launched or given new intents built this way. A
 * SendMessageToWX response finishes it, even when cancelled, while a SendAuth response leaves it
 * open.
 */
package com.lanlevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The intent that WeChat sends to this app with the response.
     */
    private Intent fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // A false return from send fails the test here, before any intent is looked up.
        assertTrue(MMessageActV2.send(app, args));
        // The shadow application records the start rather than performing it, so the intent can be
        // taken and reused.
        return shadowOf(app).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weChatResponseReachesTheEntryWhichFinishes() {
        Intent intent = fromWeChat(new SendMessageToWX.Resp());
        // A non-null targetActivity means the intent resolves to an activity alias that points at
        // WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get()
                .isFinishing());
    }

    @Test
    public void otherResponsesLeaveItOpenAndLaterIntentsAreTaken() {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(
                WXEntryActivity.class, fromWeChat(new SendAuth.Resp())).setup();
        assertFalse(controller.get().isFinishing());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent later = fromWeChat(cancelled);
        // newIntent delivers the later intent to the running activity. assertSame shows that the
        // activity adopts it as its own intent, and the cancelled share response then finishes it.
        controller.newIntent(later);
        assertSame(later, controller.get().getIntent());
        assertTrue(controller.get().isFinishing());
    }
}
