/*
 * Stand-in for Facebook Audience Network ads, an ad service that is not rebuilt here: nothing is ever served,
 * and every load answers with onError (no fill), posted on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
