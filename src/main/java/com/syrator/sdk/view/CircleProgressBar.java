/*
 * Draws a ring arc and a centred percentage label for an integer progress value. The constructor
 * reads the radius, stroke width and colours from the CircleProgressbar attributes and then builds
 * the two paints from them, so the attributes must be read first. setProgress() stores the value
 * and requests a redraw. onDraw() turns the value into the arc's sweep, the ring's opacity and the
 * label text.
 */
package com.syrator.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrator.sdk.R;

public class CircleProgressBar extends View {
    /**
     * Progress is treated as a share of this value and shown with a percent sign.
     */
    private int maxProgress = 100;

    private int progress;

    private Paint ringPaint;
    private Paint textPaint;
    private float radius;
    private float strokeWidth;
    private int ringColor;
    /**
     * This is the ring's alpha at zero progress. It rises linearly to 255 at full progress.
     */
    private int baseAlpha = 55;
    private int textColor;
    private float textWidth ;
    private float textHeight ;

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);

        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircleProgressbar, 0, 0);
        // The defaults of 80 and 10 are in pixels and apply when the XML leaves an attribute out.
        radius = typedArray.getDimension(R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressbar_strokeWidth, 10);
        // This default has zero alpha bits, but onDraw replaces the ring's alpha on every frame,
        // so only its RGB part counts.
        ringColor = typedArray.getColor(R.styleable.CircleProgressbar_ringColor, 0xFF0000);
        textColor = typedArray.getColor(R.styleable.CircleProgressbar_textColorpr, 0xFFFFFFFF);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Negative progress draws nothing, which hides both the ring and the text.
        if(progress < 0) {
            return;
        }

        // For example, progress 50 gives an alpha of 55 + 0.5 × 200 = 155.
        ringPaint.setAlpha((int) (baseAlpha + progress / (float) maxProgress * (255 - baseAlpha)));
        RectF oval=new RectF(getWidth()/2 - radius, getHeight()/2 - radius,
                getWidth()/2 + radius, getHeight()/2 + radius);  //用于定义的圆弧的形状和大小的界限
        canvas.drawArc(oval, 0, 0, false, ringPaint);
        // The arc starts at the top (-90 degrees) and sweeps clockwise, so 25% sweeps 90 degrees.
        canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, ringPaint);  //绘制弧线

        String currentProgressString = progress + "%";
        textWidth = textPaint.measureText(currentProgressString, 0, currentProgressString.length());
        // The label is centred horizontally by subtracting half its measured width. Vertically, a
        // quarter of ascent plus descent is added to the centre line so the baseline sits roughly
        // in the middle.
        canvas.drawText(currentProgressString, getWidth()/2 - textWidth/2, getHeight()/2 + textHeight/4, textPaint);
    }

    public void setProgress(int progress){
        this.progress = progress;

        // postInvalidate, unlike invalidate, can be called from any thread.
        postInvalidate();
    }


    private void initPaints(){
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);  //消除锯齿
        ringPaint.setDither(true);  //防抖动
        ringPaint.setColor(ringColor);  //设定颜色
        ringPaint.setStyle(Paint.Style.STROKE);  //设定为空心
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);  //设定线条宽度

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is half the radius, so a radius of 80 gives 40-pixel text. textHeight is
        // measured once here and reused in every onDraw.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = Math.abs(fm.ascent) + fm.descent;
    }
}
