/*
 * Draws a translucent mask with one curved edge as a fast-forward or rewind hint, and pulses it by
 * sliding and fading it in a loop. The fastType attribute picks the direction, and the
 * widthProportion attribute can set the width as a share of the parent's width. A size change
 * marks the cached path and gradient as stale, and onDraw rebuilds them lazily from the current
 * width and height. Visibility changes start or cancel the two looping animators kept in the
 * shared animators array, and detaching from the window cancels them.
 */
package com.dueeeke.videocontroller.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.dueeeke.videocontroller.R

/**
 * 快进快退的提示蒙层
 */
class VideoFastForwardBackMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Reused across draws; its shader is replaced only when the gradient is rebuilt.
     */
    private var maskPaint : Paint

    //是否 重新计算maskPath
    private var pathInvalid: Boolean = false
    // 曲率的比例
    private var curveRatio: Float = 0f
    //渐变模式
    private var maskGradient: LinearGradient? = null
    // 蒙层的路径
    private var maskPath: Path? = null
    /**
     * Slot 0 holds the translation animator and slot 1 the alpha animator; cancelAnimations skips
     * null slots, so it is harmless before the first start.
     */
    private var animators = arrayOfNulls<Animator>(2)
    //宽度的比例
    private var widthProportion: Float = -1f

    //快进还是快退
    // [fastType] : 0为快进 ：1为快退
    private var fastType = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoFastForwardBackMaskView)
        fastType = typedArray.getInt(R.styleable.VideoFastForwardBackMaskView_fastType, fastType)
        // A value of -1 is the sentinel that makes onMeasure keep the incoming width spec.
        widthProportion = typedArray.getFloat(R.styleable.VideoFastForwardBackMaskView_widthProportion, -1f)
        typedArray.recycle()
        // The curve bulges by 10% of the width, so a width of 400 gives cdx = 40.
        curveRatio = 0.1f
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint.style = Paint.Style.FILL
    }

    //开始动画
    private fun startAnimations() {
        //1.结束所有动画
        cancelAnimations()
        //2.判断宽度是否为0
        if (width == 0) {
            // Before layout the width is 0, which would give an empty translation range, so the
            // start is retried after the next pass.
            post { startAnimations() }
            return
        }

        //3.设置动画，开始
        if (fastType == 0) {
            // Fast-forward drifts right by up to a fifth of the width, so a width of 300 gives 0
            // to 60 px, and REVERSE brings it back each cycle.
            animators[0] = ObjectAnimator.ofFloat(
                    this,
                    View.TRANSLATION_X,
                    0f,
                    width * 0.2f
            ).apply {
                interpolator = AccelerateInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 800
                start()
            }
        } else {
            // Rewind mirrors this and drifts left.
            animators[0] = ObjectAnimator.ofFloat(
                    this,
                    View.TRANSLATION_X,
                    0f,
                    -width * 0.2f
            ).apply {
                interpolator = AccelerateInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 800
                start()
            }
        }

        // The fade runs from 1 to 0.3, and it stays in step with the slide because the duration,
        // repeat settings and interpolator match.
        animators[1] = ObjectAnimator.ofFloat(this,
                View.ALPHA,
                1f, 0.3f
        ).apply {
            interpolator = AccelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 800
            start()
        }

    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        //1.  画蒙层
        if (pathInvalid) {
            // Dropping both caches forces the code below to rebuild them with the new size.
            maskPath = null
            maskGradient = null
            pathInvalid = false
        }
        var path = maskPath
        if (path == null) {// create new path
            path = Path()
            maskPath = path

            // With a width of 400 and a height of 200 this gives moveTo(40,0) and
            // quadTo(-40,100,40,200); at mid-height the curve reaches x = 0.25*40 + 0.5*(-40) +
            // 0.25*40 = 0, and the shape then fills to the right edge.
            val cdx = width * curveRatio
            if (fastType == 0) {
                path.moveTo(cdx, 0f)
                path.quadTo(-cdx, height * 0.5f, cdx, height.toFloat())
                path.lineTo(width.toFloat(), height.toFloat())
                path.lineTo(width.toFloat(), 0f)
                path.close()

            } else {
                // Mirror image: the curved edge sits on the right, and the body fills to the left
                // edge.
                path.moveTo(width - cdx, 0f)
                path.quadTo(width + cdx, height * 0.5f, width - cdx, height.toFloat())
                path.lineTo(0f, height.toFloat())
                path.lineTo(0f, 0f)
                path.close()
            }
        }
        if (maskGradient == null) {
            // Both gradients span the full width, and swapping the two colours reverses the
            // shading direction between the types.
            maskGradient = if (fastType == 0) {
                LinearGradient(
                        0f, 0f,
                        width.toFloat(), 0f,
                        0x1affffff,
                        0x14ffffff,
                        Shader.TileMode.CLAMP
                )
            } else {
                LinearGradient(
                        0f, 0f,
                        width.toFloat(), 0f,
                        0x14ffffff,
                        0x1affffff,
                        Shader.TileMode.CLAMP
                )
            }
            maskPaint.shader = maskGradient
        }

        canvas.drawPath(path, maskPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //2. 测量  自己的宽度
        if (widthProportion != -1f) {
            // A parent width of 1000 and a proportion of 0.4 give an exact width of 400, while the
            // height spec passes through unchanged.
            val width = MeasureSpec.getSize(widthMeasureSpec) * widthProportion
            val measureSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, heightMeasureSpec)

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        //3. 宽度改变后， 重置
        super.onSizeChanged(w, h, oldw, oldh)
        // The rebuild is deferred to onDraw, where the final width and height are known.
        pathInvalid = true
    }

    /**
     * This also fires when an ancestor changes visibility; the visibility passed in belongs to
     * changedView, so this view's own visibility is checked too.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        //4. 此view是否显示
        super.onVisibilityChanged(changedView, visibility)
        // The parameter describes changedView, which may be an ancestor, so this view's own
        // visibility must also be VISIBLE.
        if (visibility == View.VISIBLE && this.visibility == View.VISIBLE) {
            startAnimations()
        } else {
            cancelAnimations()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Attaching again calls onVisibilityChanged, which starts the animations again.
        cancelAnimations()
    }

    private fun cancelAnimations() {
        animators.forEach {
            it?.cancel()
        }
    }
}
