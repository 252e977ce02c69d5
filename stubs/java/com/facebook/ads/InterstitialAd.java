/*
 * Stand-in for Facebook Audience Network ads, an ad service that is not rebuilt here: nothing is ever served,
 * and every load answers with onError (no fill), posted on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad is ever served, so none is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing and says so, as the SDK does for an ad that has not loaded. */
    public boolean show() {
        return isAdLoaded();
    }
}
