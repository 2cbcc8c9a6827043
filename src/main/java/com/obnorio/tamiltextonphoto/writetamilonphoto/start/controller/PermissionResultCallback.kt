/*
 * Turns the PermissionHelper outcome into fragment actions. A full grant opens the option stored
 * as requestCode, and a system denial shows the storage-permission alert. Plain denials and
 * individual grants do nothing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import com.obnorio.base.utility.showAlert
import com.permission.library.PermissionHelper
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

class PermissionResultCallback(private val fragment: MainFragment, private val requestCode: Int) :
    PermissionHelper.PermissionCallback {

    override fun onPermissionGranted() {
        fragment.openOption(requestCode)
    }

    override fun onPermissionDeniedBySystem() {
        showAlert(fragment.activity!!, fragment.getString(R.string.permission_storage), 2)
    }

    override fun onPermissionDenied() {

    }

    override fun onIndividualPermissionGranted(grantedPermission: Array<String>) {

    }
}
