// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served by any registry):
// non-fatal exceptions are written to the Android log instead of being sent to a server.
package com.crashlytics.android;

import android.util.Log;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "Crashlytics is ignoring a request to log a null exception.");
            return;
        }
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
