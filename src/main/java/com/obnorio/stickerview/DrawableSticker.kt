/*
 * Takes its size from the drawable's intrinsic size and draws the drawable into that box at the
 * origin; Sticker's matrix then places it.
 */
package com.obnorio.stickerview

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** An image sticker. */
class DrawableSticker(val drawable: Drawable) : Sticker() {
    override val width: Int get() = drawable.intrinsicWidth
    override val height: Int get() = drawable.intrinsicHeight

    override fun drawContent(canvas: Canvas) {
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }
}
