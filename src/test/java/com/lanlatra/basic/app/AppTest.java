/*
 * Robolectric tests of App and AppInitializer. They check that the manifest's application is App,
 * that App's top activity is only the resumed one, and that finishAll reaches every activity. They
 * also check that initialization waits for the agreement flag in MMKV and then runs only once.
 */
package com.lanlatra.basic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromManifestAndTracksActivities() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, App.getApp());
        assertTrue(app.isMainProcess());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), App.getTopActivity());
        // Pausing clears the top activity, so only a resumed activity counts.
        first.pause();
        assertNull(App.getTopActivity());

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // finishAll also reaches the paused first activity, not only the current one.
        app.finishAll();
        assertTrue(first.get().isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void initStartsOnlyAfterAgreementAndOnce() {
        App app = App.getInstance();
        AppInitializer.initIfAgreed(app);
        // No log under the initializer's tag means initialization did not run while the flag was
        // unset.
        assertEquals(0, ShadowLog.getLogsForTag("ThirtyInitializer").size());

        MMKV.defaultMMKV().encode("user_agreement", 1);
        AppInitializer.initIfAgreed(app);
        // A second call after agreement adds no log, so exactly one is counted.
        AppInitializer.initIfAgreed(app);
        assertEquals(1, ShadowLog.getLogsForTag("ThirtyInitializer").size());
    }
}
