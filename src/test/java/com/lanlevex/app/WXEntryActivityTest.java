package com.lanlevex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity start() {
        return Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
    }

    @Test
    public void startsAndTakesLaterIntents() {
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        Intent later = new Intent("later");
        controller.newIntent(later);
        assertSame(later, controller.get().getIntent());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void sendMessageResponsesFinishOthersStay() {
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXEntryActivity activity = start();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            activity.onResp(resp);
            assertTrue(activity.isFinishing());
        }
        WXEntryActivity activity = start();
        activity.onResp(new SendAuth.Resp());
        assertFalse(activity.isFinishing());
    }
}
