// Part of the stand-in for the Google Mobile Ads SDK (not served by any registry): the network
// is never reached, so every ad load ends, on the main thread, with a network error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {
    interface ListenerSource {
        AdListener currentListener();
    }

    private AdLoads() {
    }

    /** Tells the listener set at delivery time (if any) that the load failed. */
    static void reportFailure(ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.currentListener();
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        });
    }
}
