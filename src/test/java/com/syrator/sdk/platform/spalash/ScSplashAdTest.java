/*
 * Runs ScSplashAd.showSplash on a Robolectric activity and records each AdCallback call, in order,
 * as a string in calls. Each test then asserts the exact callback sequence and the container's
 * children.
 */
package com.syrator.sdk.platform.spalash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.syrator.sdk.listener.AdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScSplashAdTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity, container and
     * empty call list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final List<String> calls = new ArrayList<>();

    private void show(String codeId) {
        // Only codeId varies between the tests.
        new ScSplashAd().showSplash(activity, container, "app-1", codeId, 3000, "user", null, 0,
                new AdCallback() {
                    public void onAdPresent() {
                        calls.add("present");
                    }

                    public void onAdShow() {
                        calls.add("show");
                    }

                    public void onAdError(int code, String message) {
                        calls.add("error " + code + " " + message);
                    }

                    public void onAdClose() {
                        calls.add("close");
                    }

                    public void onAdClick() {
                        calls.add("click");
                    }
                });
    }

    @Test
    public void splashShowsInTheContainerIsClickedAndCloses() {
        show("code-1");
        assertEquals(1, container.getChildCount());
        // Present and show arrive during showSplash itself, before the main looper is idled.
        assertEquals(List.of("present", "show"), calls);
        container.getChildAt(0).performClick();
        // Idling the main looper for five simulated seconds runs the delayed work the splash has
        // posted. The close is expected only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("present", "show", "click", "close"), calls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anEmptyCodeIdIsAnError() {
        show("");
        // An empty code id yields only the error callback, with no present or show, and adds no
        // view.
        assertEquals(List.of("error 40001 code id is empty"), calls);
        assertEquals(0, container.getChildCount());
    }
}
