package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obnorio.stickerview.DrawableSticker
import com.obnorio.stickerview.StickerView
import kotlinx.android.synthetic.main.activity_editor.stickerView

/** Puts a loaded panel image on the photo as an image sticker, in the centre. */
class StickerTarget(private val editorActivity: EditorActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        editorActivity.stickerView.addSticker(DrawableSticker(BitmapDrawable(editorActivity.resources, resource)), StickerView.CENTER)
    }
}
