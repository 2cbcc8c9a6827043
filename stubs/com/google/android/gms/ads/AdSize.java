// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served by any registry).
package com.google.android.gms.ads;

/** A banner size in dp; -1 width means full width, -2 height means automatic. */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
