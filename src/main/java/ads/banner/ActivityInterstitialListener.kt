package ads.banner

import com.google.android.gms.ads.AdListener

/**
 * ActivityInterstitialListener listener class
 */
class ActivityInterstitialListener internal constructor(private val owner: AdBanner): AdListener(){

    /**
     * The view is attached only if the banner still has a container.
     */
    override fun onAdLoaded() {
        //fired when ad is ready
        if (owner.container != null) AdBanner.attachAdView(owner)
    }

    /**
     * On failure the banner falls back to tap-ads app data.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        //fired when error occurs
        AdBanner.loadAdData(owner)
    }

}
