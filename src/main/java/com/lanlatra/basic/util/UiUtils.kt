/*
 * Converts dp to pixels by display density and reads colour resources. For example, 10 dp at
 * density 2.75 gives 27.5, which dp2px rounds to 28.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

object UiUtils {

    fun dp2pxFloat(view: View, dp: Float): Float = dp * view.resources.displayMetrics.density

    /**
     * Rounded to the nearest pixel.
     */
    fun dp2px(view: View, dp: Float): Int = (dp2pxFloat(view, dp) + 0.5f).toInt()

    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
