/*
 * Checks that resolving the provider's authority makes Robolectric create the OkDownloadProvider
 * declared in the manifest. The provider keeps a context in its static appContext field, and that
 * context is expected to lead back to the test application.
 */
package com.syrator.sdk.okdownload;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkDownloadProviderTest {

    @Test
    public void theManifestsProviderHoldsTheAppsContext() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates a manifest provider when its authority is first used.
        assertNull(app.getContentResolver().getType(Uri.parse("content://com.lanlatra.video.okdownload")));
        assertSame(app, OkDownloadProvider.appContext.getApplicationContext());
    }
}
