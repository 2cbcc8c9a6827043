/*
 * If the keyboard panel is not visible, it is set to GONE. Otherwise the system soft keyboard is
 * hidden for the text field.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.obnorio.base.utility.hideKeyboard
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

internal class KeyboardToggleClickListener(private val editorActivity: EditorTextActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(editorActivity.findViewById<LinearLayout>(R.id.keyboard).visibility != View.VISIBLE){
            editorActivity.findViewById<LinearLayout>(R.id.keyboard).visibility = View.GONE
        }else{
            hideKeyboard(editorActivity, editorActivity.findViewById<EditText>(R.id.editText))
        }
        // This runs after either branch, so every click also hides the seek bar container.
        if(editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility != View.GONE ){
            editorActivity.findViewById<LinearLayout>(R.id.seekBarContainer).visibility = View.GONE
        }
    }
}
