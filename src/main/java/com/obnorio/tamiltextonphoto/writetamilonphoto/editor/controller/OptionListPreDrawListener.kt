/*
 * Waits for the option list's first pre-draw, removes itself so it fires once, then asks the
 * activity to show the tutorial if ready.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.support.v7.widget.RecyclerView
import android.view.ViewTreeObserver
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

class OptionListPreDrawListener(private val editorActivity: EditorActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        editorActivity.findViewById<RecyclerView>(R.id.listOption).apply {
            // The this@ label is needed because inside apply, this is the RecyclerView.
            this.viewTreeObserver.removeOnPreDrawListener(this@OptionListPreDrawListener)
            editorActivity.showTutorialIfReady()
            return true
        }
    }

}
