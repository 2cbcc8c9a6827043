/*
 * Handles showAlert's OK button. Every mode except 1 opens this app's system settings page, while
 * mode 1 simply closes the dialog.
 */
package com.obnorio.base.utility

import android.content.Context
import android.content.DialogInterface

internal class SettingsDialogListener internal constructor(private val which: Int, private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        if (which != 1)
            openAppSettings(context)
    }
}
