/*
 * Given to PermissionHelper with the type and option the editor chose. Only a grant does work, by
 * calling back into EditorActivity; a system denial shows the storage message.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import com.obnorio.base.utility.showAlert
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor
import com.permission.library.PermissionHelper

/**
 * Resumes what asked for the permissions once they are granted: type 0 saves, type 1 runs the
 * option that was tapped.
 */
class EditorPermissionCallback(private val editorActivity: EditorActivity, private val type: Int, private val option: OptionEditor?) :
    PermissionHelper.PermissionCallback {

    override fun onPermissionGranted() {
        when (type) {
            0 -> editorActivity.saveAndShare()
            // A null option makes type 1 do nothing, and any type other than 0 or 1 is ignored.
            1 -> option?.let { editorActivity.selectOption(it) }
        }
    }

    override fun onPermissionDeniedBySystem() {
        showAlert(editorActivity, editorActivity.getString(R.string.permission_storage), 2)
    }

    override fun onPermissionDenied() {
    }

    override fun onIndividualPermissionGranted(grantedPermission: Array<String>) {
    }
}
