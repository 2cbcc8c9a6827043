/*
 * Stickers are kept in a list and drawn in order after the children, so later ones sit on top. A
 * down on a sticker is taken from the children and picks the selection; later single-finger moves
 * and two-finger span changes edit that sticker's matrix. locked turns off touch handling,
 * constrained keeps a dragged centre inside the view, and iconsHidden affects only the border.
 */
package com.obnorio.stickerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import java.io.File
import java.io.FileOutputStream

/**
 * Draws stickers over its children (the background). A touch on a sticker selects it; one finger
 * moves it, two fingers scale it. While icons are shown the selected sticker gets a border.
 * [save] writes children and stickers together as a JPEG.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val stickers = ArrayList<Sticker>()
    private var current: Sticker? = null
    private var locked = false
    private var constrained = false
    private var iconsHidden = false
    /**
     * These hold the last pointer position in view pixels and the distance between the first two
     * pointers at the last pinch step.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.WHITE
    }

    init {
        setWillNotDraw(false)
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun setConstrained(constrained: Boolean) {
        this.constrained = constrained
    }

    fun getStickers(): List<Sticker> = stickers

    fun hideIcons(hide: Boolean) {
        iconsHidden = hide
    }

    /**
     * Adds the sticker scaled to at most half the view and placed by [position], a mix of
     * [CENTER], [TOP], [BOTTOM], [LEFT] and [RIGHT]; it becomes the selected sticker.
     */
    fun addSticker(sticker: Sticker, position: Int) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        // With no layout yet (size 0) or an empty sticker, the sticker's matrix is left untouched
        // and the sticker is still added.
        if (viewWidth > 0 && viewHeight > 0 && sticker.width > 0 && sticker.height > 0) {
            // Example: a 1000x200 sticker in an 800x600 view gets min(1, 0.4, 1.5) = 0.4, so
            // 400x80; the cap at 1 means it is never enlarged.
            val scale = Math.min(1f, Math.min(viewWidth / 2 / sticker.width, viewHeight / 2 / sticker.height))
            val stickerWidth = sticker.width * scale
            val stickerHeight = sticker.height * scale
            var x = (viewWidth - stickerWidth) / 2
            var y = (viewHeight - stickerHeight) / 2
            // Flags are applied after centring: 400x80 in 800x600 starts at (200, 260), and TOP
            // with LEFT moves it to (0, 0). If TOP and BOTTOM are both set, BOTTOM wins because it
            // comes later.
            if (position and TOP != 0) y = 0f
            if (position and BOTTOM != 0) y = viewHeight - stickerHeight
            if (position and LEFT != 0) x = 0f
            if (position and RIGHT != 0) x = viewWidth - stickerWidth
            // Scaled about the origin first and then moved, so the scaled box's top left corner
            // lands on (x, y).
            sticker.matrix.setScale(scale, scale)
            sticker.matrix.postTranslate(x, y)
        }
        stickers.add(sticker)
        current = sticker
        iconsHidden = false
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (sticker in stickers) sticker.draw(canvas)
        val selected = current
        if (!iconsHidden && selected != null) canvas.drawRect(selected.mappedBounds(), borderPaint)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked || ev.actionMasked != MotionEvent.ACTION_DOWN) return false
        // Only the start of a gesture is taken from the children, and only when it lands on a
        // sticker.
        return stickers.any { it.contains(ev.x, ev.y) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The last match in the list is the topmost drawn sticker. A down that misses
                // every sticker returns false, so the rest of that gesture does not come here.
                current = stickers.lastOrNull { it.contains(event.x, event.y) } ?: return false
                iconsHidden = false
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> lastSpan = span(event)
            MotionEvent.ACTION_MOVE -> {
                val sticker = current ?: return true
                if (event.pointerCount > 1) {
                    val newSpan = span(event)
                    // Scales by the ratio of finger distances about the sticker's centre on
                    // screen: fingers going from 100 to 150 px apart make it 1.5 times larger. A
                    // zero span is skipped so it is never a divisor.
                    if (lastSpan > 0 && newSpan > 0) {
                        val bounds = sticker.mappedBounds()
                        sticker.matrix.postScale(newSpan / lastSpan, newSpan / lastSpan, bounds.centerX(), bounds.centerY())
                    }
                    lastSpan = newSpan
                } else {
                    sticker.matrix.postTranslate(event.x - lastX, event.y - lastY)
                    if (constrained) constrain(sticker)
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The drag goes on from the finger that stays: index 1 if index 0 lifted, else
                // index 0, so the next move does not jump.
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(rest)
                lastY = event.getY(rest)
            }
        }
        invalidate()
        return true
    }

    private fun span(event: MotionEvent): Float =
            Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    /** Keeps the sticker's centre inside the view. */
    private fun constrain(sticker: Sticker) {
        val bounds = sticker.mappedBounds()
        // Example: a centre at x = -30 in a 500 px wide view is clamped to 0, so the sticker moves
        // 30 px right.
        val dx = bounds.centerX().coerceIn(0f, width.toFloat()) - bounds.centerX()
        val dy = bounds.centerY().coerceIn(0f, height.toFloat()) - bounds.centerY()
        sticker.matrix.postTranslate(dx, dy)
    }

    /** Writes the background with the stickers, without the selection border, as a JPEG. */
    fun save(file: File) {
        // A change not yet laid out (a panel just hidden) is laid out first, so the picture has
        // the size that the frame shows.
        rootView.run {
            if (isLayoutRequested) {
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
                layout(left, top, right, bottom)
            }
        }
        // At least 1x1, since a bitmap cannot be created with a zero width or height.
        val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
        val hidden = iconsHidden
        iconsHidden = true
        val canvas = Canvas(bitmap)
        // JPEG keeps no alpha, so clear areas are given a defined white background.
        canvas.drawColor(Color.WHITE)
        draw(canvas)
        iconsHidden = hidden
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        bitmap.recycle()
    }

    companion object {
        /**
         * These are bit flags that combine with or, as in TOP or LEFT = 10. addSticker never tests
         * CENTER, because centring is its starting point.
         */
        const val CENTER = 1
        const val TOP = 2
        const val BOTTOM = 4
        const val LEFT = 8
        const val RIGHT = 16
    }
}
