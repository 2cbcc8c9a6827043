package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.FrameLayout
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import app.config.SharedPrefManager

internal class AdDismissClickListener(val editorActivity: EditorActivity, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
        // The count is saved before the delayed runnable reads it, so the tutorial resumes at the
        // next step even after a restart.
        SharedPrefManager.getInstance().tutorialCount = index + 1

        editorActivity.findViewById<FrameLayout>(R.id.adBottom).visibility = View.VISIBLE
        // A 100 ms delay gives the bottom ad container time to become visible before the next
        // tutorial step appears.
        editorActivity.handler.postDelayed(ShowAdRunnable(this), 100)
    }
}
