package com.lanlatra.basic.util

object Colors {

    /**
     * The colour with its alpha replaced by alpha (0 to 255).
     */
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00ffffff) or (alpha shl 24)
}
