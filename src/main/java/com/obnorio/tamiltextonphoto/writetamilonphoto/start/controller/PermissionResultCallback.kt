package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import com.obnorio.base.utility.showAlert
import com.obnorio.tamiltextonphoto.writetamilonphoto.R

/**
 * Carries the option index as requestCode so a grant resumes the exact option tapped.
 */
class PermissionResultCallback(private val fragment: MainFragment, private val requestCode: Int) :
    c.f.a.a_2.PermissionCallback {

    override fun c() {
        fragment.openOption(requestCode)
    }

    override fun b() {
        // Requires the fragment to still be attached; a detached fragment makes activity!! throw.
        showAlert(fragment.activity!!, fragment.getString(R.string.permission_storage), 2)
    }

    override fun a() {

    }

    override fun a(grantedPermission: Array<String>) {

    }
}
