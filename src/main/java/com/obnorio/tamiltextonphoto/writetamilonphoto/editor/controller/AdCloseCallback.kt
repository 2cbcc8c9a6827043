/*
 * Reloads the editor activity's interstitial ad, if it has one, each time an ad is dismissed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import app.listeners.AdCallbacks

class AdCloseCallback(val editorActivity: EditorActivity):AdCallbacks(){
    override fun onDismissed() {
        editorActivity.interstitialAd?.load()
    }
}
