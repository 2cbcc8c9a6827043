/*
 * A Glide bitmap transformation that fit-centres every bitmap into the width and height given at
 * construction and ignores the target size Glide passes in. The disk cache key, equals and
 * hashCode are all built from those same two numbers, so Glide treats two instances of equal size
 * as the same transformation.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.utility

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Scales the image, up or down, to fit inside width x height, keeping its aspect ratio.
 */
class ResizeTransform(private val width: Int, private val height: Int) : BitmapTransformation() {

    /**
     * outWidth and outHeight play no part. For example, an 800x400 bitmap fitted into 400x300 is
     * scaled by min(0.5, 0.75) = 0.5, which gives 400x200.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.fitCenter(pool, toTransform, width, height)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key has to differ whenever width or height differs. Otherwise Glide's disk cache
        // could hand back a result of another size.
        messageDigest.update("ResizeTransform$width x $height".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is ResizeTransform && other.width == width && other.height == height

    override fun hashCode(): Int = 31 * width + height
}
