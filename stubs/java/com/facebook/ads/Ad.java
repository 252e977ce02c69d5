/*
 * Stand-in for Facebook Audience Network ads, an ad service that is not rebuilt here: nothing is ever served,
 * and every load answers with onError (no fill), posted on the main thread.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();
}
