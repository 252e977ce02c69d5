/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: nothing is ever served, and every
 * load answers with onAdFailedToLoad (no fill), posted on the main thread (callers set listeners after load).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** What the banner and the native express view share: size, unit, listener and the load. */
public abstract class BaseAdView extends FrameLayout {
    private final AdRequest.Holder holder = new AdRequest.Holder();
    private AdSize adSize;
    private String adUnitId;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.failLater(holder);
    }
}
