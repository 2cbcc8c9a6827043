package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.content.DialogInterface

import com.obnorio.tamiltextonphoto.writetamilonphoto.App

internal class DisableAdsListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    /**
     * Later on the update prompt: turns the prompt off for this run through the shared App instance.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        (activity.application as App).isEnabled = false
    }
}
