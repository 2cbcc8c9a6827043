/*
 * Appends one fixed character to the editor's text field on click, then tells the activity a key
 * was inserted.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

internal class AppendVowelSignClickListener(private val editorActivity: EditorTextActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        editorActivity.findViewById<EditText>(R.id.editText).append("ௐ")
        // Comes after the append, so the activity sees the field with the new character.
        editorActivity.onKeyInserted()
    }
}
