package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.ViewTreeObserver
import android.widget.ImageView

class ImageViewPreDrawListener(private val editorActivity: EditorActivity, val mImageView: ImageView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Remove after the first run so this is called just once on the next draw.
        mImageView.viewTreeObserver.removeOnPreDrawListener(this)
        // The listener is removed first, so a draw triggered by setting the background cannot call
        // this again.
        editorActivity.setBackgroundImage(mImageView)
        return true
    }
}
