package com.obnorio.tamiltextonphoto.writetamilonphoto.utils

import ads.banner.TapAdsController
import app.config.SharedPrefManager

object AdUtils {

    // Shows the ad once the counter has reached three and the ad is ready, otherwise counts the call
    fun showAdIfDue(tapAds: TapAdsController?) {
        if (tapAds == null) {
            return
        }

        // A null controller returns earlier, so it neither shows nor counts; with a controller,
        // the count grows only when no ad is shown.
        val prefManager = SharedPrefManager.getInstance()

        if (prefManager.countInter >= 3 && tapAds.ready) {
            tapAds.show()
            // The count is reset only after a show, so an ad that is not ready keeps the count at
            // three or more and is retried on the next call.
            prefManager.countInter = 0
        } else {
            prefManager.incrementCountInter()
        }
    }
}
