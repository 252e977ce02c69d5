/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: nothing is ever served, and every
 * load answers with onAdFailedToLoad (no fill), posted on the main thread (callers set listeners after load).
 */
package com.google.android.gms.ads;

/** The callbacks an ad reports; each does nothing unless overridden, as in the SDK. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
