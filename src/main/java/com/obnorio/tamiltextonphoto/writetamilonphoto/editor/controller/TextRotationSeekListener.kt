package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.widget.SeekBar

class TextRotationSeekListener(private val editorActivity: EditorTextActivity) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
        // Progress 0..100 is mapped to -25..25 degrees, so the midpoint 50 means no rotation.
        editorActivity.textStyle.setRotation((progress-50)/2f)
        editorActivity.applyStyle()
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {

    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
