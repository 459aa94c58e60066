/*
 * Draws three triangular arrows, pointing right when fastType is 0 and left otherwise, and
 * animates them as a repeating sweep while the view is shown. A visibility change starts an
 * infinite ValueAnimator that writes animFrame, and onDraw reads animFrame to choose which arrow
 * slots to paint and in which shade. Hiding or detaching cancels the animator and resets the
 * frame. The size comes from the dp constants and padding alone.
 */
package com.dueeeke.videocontroller.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dueeeke.videocontroller.R
import com.lanlatra.basic.util.Colors
import com.lanlatra.basic.util.UiUtils
import kotlin.math.min

class VideoFastForwardBackArrow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * Inset on each side of an arrow so the 3dp stroke, half of which lies outside the path, is
     * not clipped; it is taken off the arrow size and added to the slot step.
     */
    private val margin = UiUtils.dp2px(this, 2f)
    private val arrowWidth = UiUtils.dp2px(this, 12f) - margin * 2
    private val arrowHeight = UiUtils.dp2px(this, 13.09f) - margin * 2
    private val arrowCount = 3
    private val arrowGap = UiUtils.dp2px(this, 3f) + margin
    private val paint: Paint
    private var baseColor: Int = UiUtils.getColor(context, R.color.colorWhite)
    /**
     * Full base color, then alpha 201, then alpha 102, reversed for the backward type; onDraw
     * treats a color of 0 as "skip", so no entry may be 0.
     */
    private var colors: Array<Int>
    private var fastType = 0 //0是快进 1是后退
    private var arrowPath: Path? = null
    private var animFrame = 0
    private var animator: Animator? = null

    private fun startAnimation() {
        animator?.cancel()
        // Ends at arrowCount + 1 so the value arrowCount gets a full step of the cycle instead of
        // only its last instant; onAnimatorUpdate clamps the extra value back down.
        animator = ValueAnimator.ofInt(0, arrowCount + 1).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { onAnimatorUpdate(it) }
        }
        animator?.start()
    }

    private fun onAnimatorUpdate(animation: ValueAnimator) {
        val frameCount = animation.animatedValue as Int
        animFrame = min(frameCount, arrowCount)
        postInvalidate()
    }

    private fun resetAnimation() {
        animFrame = 0
        // Does not invalidate, so the last drawn frame stays until the next draw.
        animator?.cancel()
        animator = null
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(paddingLeft.toFloat() + margin, paddingTop.toFloat() + margin)
        val path: Path =
            arrowPath ?: run {
                Path().apply {
                    if (fastType == 0) {
                        lineTo(arrowWidth.toFloat(), arrowHeight / 2f)
                        lineTo(0f, arrowHeight.toFloat())
                        close()
                    } else {
                        moveTo(arrowWidth.toFloat(), 0f)
                        lineTo(arrowWidth.toFloat(), arrowHeight.toFloat())
                        lineTo(0f, arrowHeight / 2f)
                        close()
                    }
                }.also { arrowPath = it }
            }
        // Final frame: only the third slot is drawn, in colors.first().
        if (animFrame == arrowCount) {
            val left = (arrowWidth + arrowGap + margin) * 2
            canvas.save()
            canvas.translate(left.toFloat(), 0f)
            paint.color = colors.first()
            canvas.drawPath(path, paint)
            canvas.restore()
        } else {
            repeat(arrowCount) {
                // index is 2 - animFrame + it, and an index of arrowCount or more gives 0 and is
                // skipped. Frame 0 draws slot 0 in colors[0]; frame 1 draws slot 0 in colors[1]
                // and slot 1 in colors[0]; frame 2 draws all three slots in colors[2], colors[1]
                // and colors[0].
                val index = arrowCount - animFrame - 1 + it
                val color: Int = if (index < arrowCount) {
                    colors[arrowCount - index - 1]
                } else {
                    0
                }
                if (color != 0) {
                    val left = (arrowWidth + arrowGap + margin) * it
                    canvas.save()
                    canvas.translate(left.toFloat(), 0f)
                    paint.color = color
                    canvas.drawPath(path, paint)
                    canvas.restore()
                }
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the measure specs: the width is three arrows, two gaps, padding and four
        // margins, which matches the slot step of arrowWidth + arrowGap + margin used in onDraw.
        setMeasuredDimension(
            arrowWidth * arrowCount + arrowGap * (arrowCount - 1) + paddingLeft + paddingRight + margin * (arrowCount + 1),
            arrowHeight + paddingTop + paddingBottom + margin * 2
        )
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This is also called when an ancestor's visibility changes, so both the reported
        // visibility and this view's own must be VISIBLE. startAnimation cancels any running
        // animator first, so repeated calls do not stack.
        if (visibility == View.VISIBLE && this.visibility == View.VISIBLE) {
            startAnimation()
        } else {
            resetAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Attaching again calls onVisibilityChanged, which starts the animation again.
        resetAnimation()
    }

    init {

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VideoFastForwardBackArrow)
        // fastType must be read before the colors below are picked, because the backward type
        // reverses them.
        fastType = typedArray.getInt(R.styleable.VideoFastForwardBackArrow_arrowFastType, fastType)
        typedArray.recycle()

        val colors = arrayOf(
            baseColor,
            Colors.withAlpha(baseColor, 201),
            Colors.withAlpha(baseColor, 102)
        )
        if (fastType == 0) {
            this.colors = colors
        } else {
            this.colors = colors.reversedArray()
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = UiUtils.dp2pxFloat(this@VideoFastForwardBackArrow, 3f)
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }
}
