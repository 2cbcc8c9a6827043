/*
 * Dialog button handler that opens this app's own store listing, using the context's package name
 * as the app id.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.content.Context
import android.content.DialogInterface

import com.obnorio.base.utility.openPlayStore

internal class RateAppListener(private val context: Context) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        openPlayStore(context, context.packageName)
    }
}
