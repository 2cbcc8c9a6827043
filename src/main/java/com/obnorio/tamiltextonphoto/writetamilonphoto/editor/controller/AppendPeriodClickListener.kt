/*
 * Appends a period to the editor's text field on click, then tells the activity a key was
 * inserted.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

internal class AppendPeriodClickListener(private val editorActivity: EditorTextActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        editorActivity.findViewById<EditText>(R.id.editText).append(".")
        // Runs after the append, so the field already holds the period when the activity is told.
        editorActivity.onKeyInserted()
    }
}
