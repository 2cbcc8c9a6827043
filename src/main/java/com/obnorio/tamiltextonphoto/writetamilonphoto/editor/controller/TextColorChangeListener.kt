/*
 * Sends one color picker to one of three text properties chosen from textSettings: the background
 * color when italic is set, the shadow color when strokeWidth is exactly 1, and otherwise the
 * outline color.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.widget.EditText
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.view.ColorSeekBar

internal class TextColorChangeListener(private val editorActivity: EditorTextActivity) : ColorSeekBar.OnColorChangeListener {
    override fun onColorChanged(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {
        // Italic is tested first, so it wins even when strokeWidth is 1.
        if (editorActivity.textSettings.italic) {
            editorActivity.textSettings.backgroundColor = color
            editorActivity.applyShadow()
        } else if (editorActivity.textSettings.strokeWidth == 1) {
            editorActivity.textSettings.shadowColor = color
            editorActivity.insertStyledText()
        } else {
            editorActivity.textSettings.outlineColor = color
            // This branch sets the field's text color directly and calls neither applyShadow nor
            // insertStyledText.
            editorActivity.findViewById<EditText>(R.id.editText).setTextColor(color)
        }
    }
}
