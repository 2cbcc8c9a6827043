/*
 * Sets textSettings.textSize straight from the seek bar's progress, so progress 24 gives 24f, and
 * reapplies styling through applyShadow. Touch start and stop do nothing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.widget.SeekBar

class TextSizeSeekListener(private val editorActivity: EditorTextActivity) : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
            editorActivity.textSettings.textSize = progress.toFloat()
            editorActivity.applyShadow()
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {

        }

        override fun onStopTrackingTouch(p0: SeekBar?) {

        }
    }
