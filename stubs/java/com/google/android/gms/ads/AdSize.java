/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: nothing is ever served, and every
 * load answers with onAdFailedToLoad (no fill), posted on the main thread (callers set listeners after load).
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, height by the screen (-1 and -2 as the SDK marks them). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
