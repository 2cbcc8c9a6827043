/*
 * Shows an ad and then finishes the editor activity. The which argument is not checked, so every
 * button this listener is attached to exits.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.content.DialogInterface

internal class ExitDialogClickListener(private val editorActivity: EditorActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        editorActivity.showAd()
        editorActivity.finish()
    }
}
