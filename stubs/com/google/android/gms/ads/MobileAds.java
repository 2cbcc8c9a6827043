// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served by any
// registry). No ad network is reached: initialize only records the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static String applicationId;

    public static synchronized void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
        Log.i("Ads", "Mobile Ads initialized for " + applicationId + " (no network ads in this build)");
    }
}
