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
 * A text sticker: styled text, filled with the text paint and ringed with an outline of
 * [outlineWidth] px in the outline colour.
 */
class StickerItem(context: Context) : Sticker() {
    private val density = context.resources.displayMetrics.density
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val outlineWidth: Int = (2 * density).toInt()
    val letterSpacing: Float = 0f
    private var text: CharSequence = ""
    private var layout: StaticLayout? = null
    private var outlineLayout: StaticLayout? = null

    init {
        textPaint.textSize = 32 * density
        textPaint.color = Color.BLACK
        textPaint.letterSpacing = letterSpacing
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = outlineWidth.toFloat()
        outlinePaint.color = Color.WHITE
    }

    override var width = 0
        private set
    override var height = 0
        private set

    fun setOutlineColor(color: Int) {
        outlinePaint.color = color
    }

    fun setText(text: CharSequence) {
        this.text = text
    }

    fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
    }

    /** Measures the text with the current style; call after the last style change. */
    fun resizeText() {
        outlinePaint.textSize = textPaint.textSize
        outlinePaint.typeface = textPaint.typeface
        outlinePaint.letterSpacing = textPaint.letterSpacing
        val lineWidth = text.split('\n').maxOf { Layout.getDesiredWidth(it, textPaint) }
        val layoutWidth = Math.ceil(lineWidth.toDouble()).toInt() + 1
        layout = StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        outlineLayout = StaticLayout(text.toString(), outlinePaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        width = layoutWidth + 2 * outlineWidth
        height = layout!!.height + 2 * outlineWidth
    }

    override fun drawContent(canvas: Canvas) {
        if (layout == null) resizeText()
        canvas.translate(outlineWidth.toFloat(), outlineWidth.toFloat())
        outlineLayout?.draw(canvas)
        layout?.draw(canvas)
    }
}
