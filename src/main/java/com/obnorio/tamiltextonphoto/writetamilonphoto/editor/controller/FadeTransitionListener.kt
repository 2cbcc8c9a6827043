package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import com.getkeepsafe.taptargetview.TapTargetView

class FadeTransitionListener(private val editorActivity: EditorActivity, private val index: Int) : TapTargetView.Listener() {
    override fun onTargetClick(view: TapTargetView) {

        // Both the target and outer clicks dismiss with true and finish the tutorial at the same
        // index; cancel dismisses with false and stops the sequence.
        view.dismiss(true)
        editorActivity.finishTutorial(index)

    }

    override fun onOuterCircleClick(view: TapTargetView) {
        view.dismiss(true)
        editorActivity.finishTutorial(index)

    }

    override fun onTargetCancel(view: TapTargetView) {

        view.dismiss(false)
    }

}
