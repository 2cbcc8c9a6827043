/*
 * Ad callback that makes the wrapped TapAdsController load another ad each time one is dismissed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller

import ads.banner.TapAdsController
import app.listeners.AdCallbacks

class ReleaseAdapter(private val delegate: TapAdsController) : AdCallbacks() {

    override fun onDismissed() {
        delegate.load()
    }
}
