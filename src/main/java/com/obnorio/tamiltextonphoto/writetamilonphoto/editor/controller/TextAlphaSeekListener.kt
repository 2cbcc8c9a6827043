/*
 * Drives one seek bar in two ways, chosen by textSettings.italic: when it is set, progress moves
 * the horizontal shadow offset; otherwise progress sets the text's alpha.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.widget.EditText
import android.widget.SeekBar
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

class TextAlphaSeekListener(private val editorActivity: EditorTextActivity) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
        if(editorActivity.textSettings.italic){
            // Progress 50 gives no offset, and progress 80 gives (80-50)/2 = 15.
            editorActivity.textSettings.shadowDx = (progress-50)/2f
            editorActivity.applyShadow()
        }
        else{
            // The percentage is saved, and the view gets a fraction, so progress 40 gives alpha
            // 0.4.
            editorActivity.textSettings.alpha = progress
            editorActivity.findViewById<EditText>(R.id.editText).alpha = progress/100f
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {

    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
