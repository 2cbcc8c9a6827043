/*
 * A custom view that draws a colour slider and turns touches into a colour. Its only state is a
 * position from 0 to MAX_POSITION. onTouchEvent maps the touch x onto that position, redraws and
 * notifies the listener. onDraw places the thumb at the same position and fills it with colorAt's
 * colour. Both the gradient and colorAt spread the eight stops evenly, so the thumb colour matches
 * the bar beneath it. Half the view height is kept free at each end so the thumb circle stays
 * inside the view.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal colour slider: a bar of colours from black through the hues to white with a thumb;
 * dragging it reports the colour under the thumb.
 */
class ColorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * colorBarPosition is the slider position. alphaBarPosition is always 255 from this view,
     * since it has no alpha bar.
     */
    interface OnColorChangeListener {
        fun onColorChanged(colorBarPosition: Int, alphaBarPosition: Int, color: Int)
    }

    private val colors = intArrayOf(Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnColorChangeListener? = null
    private var position = 0

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is 32dp, which is 64 px at density 2. resolveSize lets an exact or
        // smaller parent limit win.
        val height = (32 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        // The shader is rebuilt on each draw so that it follows the current width.
        barPaint.shader = LinearGradient(radius, 0f, width - radius, 0f, colors, null, Shader.TileMode.CLAMP)
        canvas.drawRect(radius, height / 3f, width - radius, height * 2 / 3f, barPaint)
        thumbPaint.color = colorAt(position)
        // For example, with width 500 and height 50, radius is 25 and the track is 450 wide.
        // Position 350 then puts x at 25 + 225 = 250, the centre.
        val x = radius + (width - 2 * radius) * position / MAX_POSITION
        canvas.drawCircle(x, radius, radius * 0.9f, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val radius = height / 2f
        val usable = width - 2 * radius
        // A view no wider than its height has no track. Returning false turns the gesture down
        // instead of dividing by a zero or negative length.
        if (usable <= 0) return false
        // This is the inverse of the mapping in onDraw. It runs for down, move and up alike, and
        // touches past either end clamp to 0 or MAX_POSITION.
        position = (((event.x - radius) / usable) * MAX_POSITION).toInt().coerceIn(0, MAX_POSITION)
        invalidate()
        listener?.onColorChanged(position, 255, colorAt(position))
        return true
    }

    /** The colour at a position of 0..MAX_POSITION along the bar, blended between the stops. */
    private fun colorAt(position: Int): Int {
        // For example, position 350 gives scaled 3.5, so index is 3 (green) and fraction is 0.5,
        // which blends green and cyan into rgb(0, 255, 127).
        val scaled = position.toFloat() / MAX_POSITION * (colors.size - 1)
        // At position 700, scaled is 7. Clamping the index to 6 blends white to white with
        // fraction 1, instead of reading past the array.
        val index = Math.min(scaled.toInt(), colors.size - 2)
        val fraction = scaled - index
        val from = colors[index]
        val to = colors[index + 1]
        return Color.rgb(
                (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction).toInt(),
                (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction).toInt(),
                (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction).toInt())
    }

    companion object {
        /**
         * The number of steps along the bar. Positions sent to the listener fall in 0..700.
         */
        private const val MAX_POSITION = 700
    }
}
