// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served by any
// registry): loads always fail, so it never becomes loaded and the in-house interstitial is used.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        AdLoads.reportFailure(() -> adListener);
    }

    /** No load ever succeeds here, so no ad is ever ready to show. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        if (!isLoaded()) Log.w("Ads", "The interstitial has not loaded.");
    }
}
