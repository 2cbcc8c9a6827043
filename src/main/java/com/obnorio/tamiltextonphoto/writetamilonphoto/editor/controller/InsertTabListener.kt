/*
 * Button handler that appends a tab character to the editor's text field, then calls the
 * activity's onKeyInserted once the text has changed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds

class InsertTabListener(private val activity: EditorTextActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.findViewById<EditText>(ResourceIds.id.editText).append("\t")
        activity.onKeyInserted()
    }
}
