/*
 * The frame is stored in bitmap pixels and mapped through imageMatrix to draw it. Touches go the
 * other way, through the inverse, so drags are measured in bitmap pixels whatever the on-screen
 * scale. croppedImage cuts exactly cropRect out of the bitmap.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

/**
 * The crop screen's photo with a crop frame, kept in picture pixels: dragging inside the frame
 * moves it, dragging its lower right corner resizes it; it never leaves the picture.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    val cropRect = RectF()
    private val paint = Paint()
    private val handle = 32 * resources.displayMetrics.density
    private var resizing = false
    private var lastX = 0f
    private var lastY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        // Each new bitmap resets the frame to its middle 80%: a 1000x500 picture starts at (100,
        // 50, 900, 450).
        cropRect.set(bm.width * 0.1f, bm.height * 0.1f, bm.width * 0.9f, bm.height * 0.9f)
    }

    val croppedImage: Bitmap
        get() = Bitmap.createBitmap((drawable as BitmapDrawable).bitmap, cropRect.left.toInt(), cropRect.top.toInt(),
                cropRect.width().toInt(), cropRect.height().toInt())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = RectF()
        imageMatrix.mapRect(frame, cropRect)
        canvas.drawRect(frame, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val frame = RectF()
            imageMatrix.mapRect(frame, cropRect)
            // Decided once per gesture: a down within handle of the frame's on-screen lower right
            // corner resizes, and any other down moves the frame.
            resizing = Math.hypot((event.x - frame.right).toDouble(), (event.y - frame.bottom).toDouble()) < handle
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            val bitmap = (drawable as BitmapDrawable).bitmap
            if (resizing) {
                // mapRadius(1f) gives bitmap pixels per screen pixel, so the smallest side equals
                // the handle size on screen. Example: at half size with a 64 px handle, the
                // minimum is 128.
                val min = handle * inverse.mapRadius(1f)
                cropRect.right = Math.min(Math.max(cropRect.right + point[0] - lastX, cropRect.left + min), bitmap.width.toFloat())
                cropRect.bottom = Math.min(Math.max(cropRect.bottom + point[1] - lastY, cropRect.top + min), bitmap.height.toFloat())
            } else {
                // Each step is clamped at the picture's edges: with left at 20, a drag of -50
                // moves the frame only -20.
                cropRect.offset(Math.min(Math.max(point[0] - lastX, -cropRect.left), bitmap.width - cropRect.right),
                        Math.min(Math.max(point[1] - lastY, -cropRect.top), bitmap.height - cropRect.bottom))
            }
            invalidate()
        }
        // Stored for every event, including down, so the first move starts from a fresh point.
        lastX = point[0]
        lastY = point[1]
        return true
    }
}
