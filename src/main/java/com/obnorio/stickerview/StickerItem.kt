package com.obnorio.stickerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * A text sticker: styled text, laid out once and drawn twice with the text paint, first as an
 * outline of [outlineWidth] px, then filled, both in the outline colour (the chosen text colour).
 */
class StickerItem(context: Context) : Sticker() {
    private val density = context.resources.displayMetrics.density
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 2 dp, e.g. 4 px at a density of 2.
     */
    val outlineWidth: Int = (2 * density).toInt()
    val letterSpacing: Float = 0f
    private var text: CharSequence = ""
    private var layout: StaticLayout? = null

    init {
        textPaint.textSize = 32 * density
        textPaint.color = Color.BLACK
        textPaint.letterSpacing = letterSpacing
    }

    override var width = 0
        private set
    override var height = 0
        private set

    fun setOutlineColor(color: Int) {
        textPaint.color = color
    }

    fun setText(text: CharSequence) {
        this.text = text
    }

    fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
    }

    /** Measures the text with its spans and the current style; call after the last style change. */
    fun resizeText() {
        // The measured width rounded up plus 1, e.g. 120.3 gives 122.
        val layoutWidth = Math.ceil(Layout.getDesiredWidth(text, textPaint).toDouble()).toInt() + 1
        layout = StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        // The outline is added on each side, e.g. 122 px text with a 4 px outline gives a 130 px
        // box.
        width = layoutWidth + 2 * outlineWidth
        height = layout!!.height + 2 * outlineWidth
    }

    override fun drawContent(canvas: Canvas) {
        // Lays out on first draw when resizeText was not called.
        if (layout == null) resizeText()
        // Shifted by the outline width so the stroke's outer half stays inside the box.
        canvas.translate(outlineWidth.toFloat(), outlineWidth.toFloat())
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeWidth = outlineWidth.toFloat()
        layout?.draw(canvas)
        // The fill comes after the stroke so it covers the stroke's inner half.
        textPaint.style = Paint.Style.FILL
        layout?.draw(canvas)
    }
}
