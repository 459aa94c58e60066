/*
 * Robolectric tests of the fast-forward and fast-back arrow and mask views, drawn with native
 * graphics so that bitmap pixels are real. The Choreographer is paused, so animation frames
 * advance only when idleFor moves the main looper's clock. Each view is measured, laid out and
 * rendered through draw(), and frames are compared either with a first snapshot or through
 * translation and alpha. holdsWithinASecond samples a condition at 20 frames 50 ms apart, and its
 * false result is how the tests show that an animation has stopped.
 */
package com.dueeeke.videocontroller.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFastForwardBackTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AttributeSet attrs(int attr, String value) {
        // Attribute values are given as strings and parsed by the view, so "0" and "1" select the
        // two fast types used here.
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must be laid out first, because
        // createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling runs the attach and layout passes that setContentView posts, so the view has a
        // size and a window before the test samples any frames.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Whether the condition holds at some frame within a second.
     */
    private static boolean holdsWithinASecond(BooleanSupplier condition) {
        // There are 20 steps of 50 ms, which makes one second. The loop returns true at the first
        // frame where the condition holds, and false only if no sampled frame satisfied it.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void arrowsMeasureAndPointByFastType() {
        VideoFastForwardBackArrow forward = new VideoFastForwardBackArrow(activity,
                attrs(R.attr.arrowFastType, "0"));
        VideoFastForwardBackArrow backward = new VideoFastForwardBackArrow(activity,
                attrs(R.attr.arrowFastType, "1"));
        for (View view : new View[]{forward, backward}) {
            // A spec of 0 is UNSPECIFIED mode with size 0, so each arrow reports its own size of
            // 42 by 13.
            view.measure(0, 0);
            assertEquals(42, view.getMeasuredWidth());
            assertEquals(13, view.getMeasuredHeight());
            view.layout(0, 0, 42, 13);
        }
        // Frame 0 draws the first slot: opaque pointing forward, faded pointing back.
        assertEquals(255, Color.alpha(draw(forward).getPixel(5, 6)));
        // At the same point in the first slot, the backward arrow draws with an alpha strictly
        // between 80 and 130 rather than fully opaque.
        int backwardAlpha = Color.alpha(draw(backward).getPixel(5, 6));
        assertTrue(backwardAlpha > 80 && backwardAlpha < 130);
    }

    @Test
    public void arrowAnimatesOnlyWhileShown() {
        VideoFastForwardBackArrow arrow = new VideoFastForwardBackArrow(activity,
                attrs(R.attr.arrowFastType, "0"));
        arrow.measure(0, 0);
        arrow.layout(0, 0, 42, 13);
        // This snapshot is taken before the arrow is attached to a window. Later asserts compare
        // against it to show that hiding or removing the arrow returns it to this exact frame.
        Bitmap first = draw(arrow);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(arrow);
        show(frame);
        assertTrue(holdsWithinASecond(() -> !first.sameAs(draw(arrow))));

        // Going from GONE to INVISIBLE keeps the arrow hidden throughout. The next draw matches
        // the first frame at once, and no later frame differs from it.
        arrow.setVisibility(View.GONE);
        arrow.setVisibility(View.INVISIBLE);
        assertTrue(first.sameAs(draw(arrow)));
        assertTrue(!holdsWithinASecond(() -> !first.sameAs(draw(arrow))));

        // Removed from its window while shown, it stops too.
        arrow.setVisibility(View.VISIBLE);
        assertTrue(holdsWithinASecond(() -> !first.sameAs(draw(arrow))));
        frame.removeView(arrow);
        // Once removed from the frame, the arrow draws its first frame again immediately.
        assertTrue(first.sameAs(draw(arrow)));
        assertTrue(!holdsWithinASecond(() -> !first.sameAs(draw(arrow))));
    }

    @Test
    public void maskTakesItsShareOfTheWidthAndSlidesWhileShown() {
        // A proportion of 0.3 on an exact width of 1000 measures to 300, and with null attributes
        // the width stays the full 1000.
        VideoFastForwardBackMaskView mask = new VideoFastForwardBackMaskView(activity,
                attrs(R.attr.widthProportion, "0.3"));
        mask.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(300, mask.getMeasuredWidth());
        VideoFastForwardBackMaskView full = new VideoFastForwardBackMaskView(activity, null);
        full.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(1000, full.getMeasuredWidth());

        // Forward bows its left edge, so the top-left corner stays clear; backward fills it.
        VideoFastForwardBackMaskView backward = new VideoFastForwardBackMaskView(activity,
                attrs(R.attr.fastType, "1"));
        for (View view : new View[]{mask, backward}) {
            // The mask measured at 1000 before is measured again, so both views are drawn at 300
            // by 100.
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 100);
        }
        // Pixel (1, 0) is in the top-left corner, so its alpha tells the two fast types apart.
        assertEquals(0, Color.alpha(draw(mask).getPixel(1, 0)));
        assertNotEquals(0, Color.alpha(draw(backward).getPixel(1, 0)));

        show(mask);
        // Once attached, the mask must move right and fade below full alpha within a second.
        assertTrue(holdsWithinASecond(() -> mask.getTranslationX() > 0 && mask.getAlpha() < 1f));
        mask.setVisibility(View.GONE);
        float stopped = mask.getTranslationX();
        idleFor(400);
        assertEquals(stopped, mask.getTranslationX(), 0f);
        // A parent shown again leaves the hidden mask still.
        View parent = (View) mask.getParent();
        // Hiding and showing the parent dispatches visibility changes to the mask, yet the GONE
        // mask must keep its position.
        parent.setVisibility(View.INVISIBLE);
        parent.setVisibility(View.VISIBLE);
        idleFor(400);
        assertEquals(stopped, mask.getTranslationX(), 0f);

        // Removed from its window while shown, it stops too.
        mask.setVisibility(View.VISIBLE);
        // Made visible again, the mask starts moving from where it stopped.
        assertTrue(holdsWithinASecond(() -> mask.getTranslationX() != stopped));
        ((ViewGroup) parent).removeView(mask);
        // The position taken right after removal must still hold 400 ms later.
        float removed = mask.getTranslationX();
        idleFor(400);
        assertEquals(removed, mask.getTranslationX(), 0f);
    }
}
