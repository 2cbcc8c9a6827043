/*
 * Guesses from layout changes whether the soft keyboard is open, and hides or shows the seek bar
 * container to match. The guess compares the height of the window's root view with the height of
 * rootLayout, which shrinks when the keyboard takes space.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

internal class KeyboardLayoutListener(private val editorActivity: EditorTextActivity) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // For example, a 1920 px root view with rootLayout at 1100 px gives an 820 px difference.
        val heightDiff = editorActivity.findViewById<RelativeLayout>(R.id.rootLayout).rootView.height - editorActivity.findViewById<RelativeLayout>(R.id.rootLayout).height
        // A gap larger than 200 dp, converted to pixels, is taken to mean the keyboard is open.
        if (heightDiff > MediaUtils.dpToPixels(editorActivity, 200f)) {
            // Visibility is only written when it actually differs.
            if (editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility != View.GONE)
                editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility = View.GONE
        } else {
            // The container is shown only when the in-app keyboard panel is not visible, so the
            // two panels don't appear together.
            if(editorActivity.findViewById<LinearLayout>(R.id.keyboard).visibility != View.VISIBLE && editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility != View.VISIBLE)
                editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility = View.VISIBLE

        }

    }
}
