// Stands in for AndroidX core's androidx.core.view.ViewCompat, of which TapTargetView 1.13.3 (built
// against AndroidX) calls only isLaidOut; this support-library app has no AndroidX core.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
