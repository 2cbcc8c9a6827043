// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served by any registry):
// an empty FrameLayout whose loads always fail, so the app's in-house banner takes over.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // The request, test devices included, is ignored here, unlike the SDK, which sends it.
        AdLoads.reportFailure(() -> destroyed ? null : adListener);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
