/*
 * Replaces the editor's background image with a solid ColorDrawable each time the color seek bar
 * reports a color. Only the combined color is used, and the bar and alpha positions are ignored.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.view.ColorSeekBar

internal class BackgroundColorChangeListener(val editorActivity: EditorActivity) : ColorSeekBar.OnColorChangeListener {
    override fun onColorChanged(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {
        editorActivity.findViewById<ImageView>(R.id.imageBackground).setImageDrawable(ColorDrawable(color))
    }
}
