/*
 * Removes the final character from the editor's text field on each click, then calls onKeyInserted
 * on the activity, even when the field was already empty.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds

internal class BackspaceClickListener(private val activity: EditorTextActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val fetchSource = activity.findViewById<EditText>(ResourceIds.id.editText)
        val result = fetchSource.text.toString()
        if (result.length > 0) {
            // drop the last character
            val subString = result.removeRange(result.length - 1, result.length)
            activity.findViewById<EditText>(ResourceIds.id.editText).setText("")
            activity.findViewById<EditText>(ResourceIds.id.editText).append(subString)
        }
        activity.onKeyInserted()
    }
}
