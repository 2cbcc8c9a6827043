/*
 * When run, shows the ad through the ad controller and then hides the loading overlay. requestId
 * and flag are kept, but run() does not read them.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.view.View
import android.widget.RelativeLayout
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import ads.banner.TapAdsController

internal class HideLoadingRunnable(val adLoader: TapAdsController, val editorActivity: EditorActivity, val requestId: Int, val flag: Boolean) : Runnable {
    override fun run() {
        adLoader.show()
        editorActivity.findViewById<RelativeLayout>(R.id.loading).visibility = View.GONE
    }
}
