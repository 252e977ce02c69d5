/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: nothing is ever served, and every
 * load answers with onAdFailedToLoad (no fill), posted on the main thread (callers set listeners after load).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final AdRequest.Holder holder = new AdRequest.Holder();
    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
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

    /** No ad is ever served, so none is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows only a loaded ad, and none ever loads. */
    public void show() {
        Log.w("InterstitialAd", "The ad unit " + adUnitId + " has not loaded an ad.");
    }
}
