package com.obnorio.stickerview

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF

/**
 * One item on a StickerView: its content is drawn in its own width x height box, placed on the
 * view by [matrix] (move and scale).
 */
abstract class Sticker {
    val matrix = Matrix()

    abstract val width: Int
    abstract val height: Int

    protected abstract fun drawContent(canvas: Canvas)

    fun draw(canvas: Canvas) {
        // save and restore keep this matrix out of the next sticker's drawing.
        canvas.save()
        canvas.concat(matrix)
        drawContent(canvas)
        canvas.restore()
    }

    /** The sticker's box in view coordinates. */
    fun mappedBounds(): RectF {
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // After a scale and move this is the exact box; hit tests use it.
        matrix.mapRect(bounds)
        return bounds
    }

    fun contains(x: Float, y: Float): Boolean = mappedBounds().contains(x, y)
}
