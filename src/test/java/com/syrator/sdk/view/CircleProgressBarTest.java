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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressBarTest {

    private Bitmap draw(int progress) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressBar bar = new CircleProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "40px")
                .addAttribute(R.attr.strokeWidth, "6px")
                .addAttribute(R.attr.ringColor, "#FF0000")
                .addAttribute(R.attr.textColorpr, "#0000FF")
                .build());
        bar.setProgress(progress);
        bar.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringFollowsTheProgressAroundThePercentText() {
        Bitmap bitmap = draw(25);
        // The arc runs clockwise from 12 o'clock: a quarter reaches 3 o'clock, not 9 o'clock.
        assertTrue(Color.alpha(bitmap.getPixel(50, 10)) > 0 && Color.red(bitmap.getPixel(50, 10)) > 200);
        assertTrue(Color.alpha(bitmap.getPixel(90, 50)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 50)));
        boolean text = false;
        for (int x = 30; x < 70; x++) {
            text |= Color.blue(bitmap.getPixel(x, 52)) > 128;
        }
        assertTrue(text);
    }

    @Test
    public void negativeProgressDrawsNothing() {
        Bitmap bitmap = draw(-1);
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
