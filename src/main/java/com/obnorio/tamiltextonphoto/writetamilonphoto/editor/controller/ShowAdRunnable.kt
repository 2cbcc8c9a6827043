package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import app.config.SharedPrefManager

internal class ShowAdRunnable(private val outer: AdDismissClickListener) : Runnable {
    override fun run() {
        // Reads the saved count at run time, after AdDismissClickListener has stored index + 1, so
        // the tutorial step shown next is the following one.
        outer.editorActivity.showOptionTutorial(SharedPrefManager.getInstance().tutorialCount)
    }

}
