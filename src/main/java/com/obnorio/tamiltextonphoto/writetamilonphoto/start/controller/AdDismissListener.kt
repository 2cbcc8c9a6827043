/*
 * Reloads the activity's interstitial ad, if it has one, once an ad is dismissed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import app.listeners.AdCallbacks

class AdDismissListener(private val activity: MainActivity) : AdCallbacks() {

    override fun onDismissed() {
        val tapAd = MainActivity.getInterstitialAd(activity)
        tapAd?.load()
    }
}
