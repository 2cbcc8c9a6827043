/*
 * Maps interstitial events onto a TapAdsController. A load sets ready and calls onShown, a close
 * clears ready and calls onDismissed, and a failure clears ready and fetches tap-ads data.
 */
package ads.banner

import com.google.android.gms.ads.AdListener

/**
 * interstitial listener
 */
class InterstitialListener(private val owner: TapAdsController) : AdListener() {
    override fun onAdClosed(){
        owner.ready = false
        owner.callbacks?.onDismissed()
    }

    override fun onAdLoaded(){
        owner.ready = true
        owner.callbacks?.onShown()
    }

    override fun onAdFailedToLoad(errorCode: Int){
        owner.ready = false
        TapAdsController.refreshData(owner)
    }
}
