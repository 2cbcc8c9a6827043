/*
 * Button handler that appends a newline to the editor's text field, then calls the activity's
 * onKeyInserted once the text has changed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds

class InsertNewlineListener(private val activity: EditorTextActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.findViewById<EditText>(ResourceIds.id.editText).append("\n")
        activity.onKeyInserted()
    }
}
