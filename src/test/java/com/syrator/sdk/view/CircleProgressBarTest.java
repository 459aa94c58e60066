/*
 * Renders a CircleProgressBar built from attributes into a 100 by 100 bitmap. Single pixels are
 * then probed to find where the red ring arc and the percentage text land for a given progress and
 * text colour.
 */
package com.syrator.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.syrator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.AttributeSetBuilder;

/**
 * Native graphics mode makes Canvas drawing fill real pixels in the bitmap, which the pixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressBarTest {

    private Bitmap draw(int progress, String textColor) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "40px")
                .addAttribute(R.attr.strokeWidth, "6px")
                .addAttribute(R.attr.ringColor, "#FF0000");
        if (textColor != null) {
            attributes.addAttribute(R.attr.textColorpr, textColor);
        }
        CircleProgressBar bar = new CircleProgressBar(activity, attributes.build());
        bar.setProgress(progress);
        // Layout gives the view 100 by 100 bounds. The checks assume a 40 px ring centred at (50,
        // 50), so its top is (50, 10), its right (90, 50) and its left (10, 50).
        bar.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringFollowsTheProgressAroundThePercentText() {
        Bitmap bitmap = draw(25, "#0000FF");
        // The arc runs clockwise from 12 o'clock: a quarter reaches 3 o'clock, not 9 o'clock.
        assertTrue(Color.alpha(bitmap.getPixel(50, 10)) > 0 && Color.red(bitmap.getPixel(50, 10)) > 200);
        assertTrue(Color.alpha(bitmap.getPixel(90, 50)) > 0);
        // The 9 o'clock point must stay fully transparent, so nothing is expected where the arc
        // has not reached.
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 50)));
        boolean text = false;
        // Row 52, from x 30 to 69, crosses the centred text, and one strongly blue pixel is
        // enough.
        for (int x = 30; x < 70; x++) {
            text |= Color.blue(bitmap.getPixel(x, 52)) > 128;
        }
        assertTrue(text);

        // Without a text colour the percentage is opaque white.
        bitmap = draw(25, null);
        text = false;
        for (int x = 30; x < 70; x++) {
            text |= bitmap.getPixel(x, 52) == Color.WHITE;
        }
        assertTrue(text);
    }

    @Test
    public void negativeProgressDrawsNothing() {
        Bitmap bitmap = draw(-1, "#0000FF");
        // A fresh bitmap is fully transparent, so sameAs shows that a progress of -1 draws neither
        // ring nor text.
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
