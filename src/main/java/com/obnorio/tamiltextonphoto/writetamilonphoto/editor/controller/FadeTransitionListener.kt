package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import lib.tutorial.view.Transition

class FadeTransitionListener(private val editorActivity: EditorActivity, private val index: Int) : Transition.Listener() {
    override fun onTargetClick(view: Transition) {

        // Both the target and outer clicks dismiss with true and move on to the option tutorial at
        // the same index; cancel dismisses with false and stops the sequence.
        view.dismiss(true)
        editorActivity.showOptionTutorial(index)

    }

    override fun onOuterClick(view: Transition) {
        view.dismiss(true)
        editorActivity.showOptionTutorial(index)

    }

    override fun onCancel(view: Transition) {

        view.dismiss(false)
    }

}
