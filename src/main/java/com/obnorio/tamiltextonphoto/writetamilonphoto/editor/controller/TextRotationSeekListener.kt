package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.widget.SeekBar

class TextRotationSeekListener(private val editorActivity: EditorTextActivity) : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
        // Progress 0..100 is mapped to a vertical shadow offset of -25..25, so 50 means none.
        editorActivity.textSettings.shadowDy = (progress-50)/2f
        editorActivity.applyShadow()
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {

    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
