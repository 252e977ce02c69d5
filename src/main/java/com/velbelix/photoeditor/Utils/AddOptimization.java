package com.velbelix.photoeditor.Utils;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The app's shared Facebook interstitial: loaded ahead of time, shown when the editor asks.
 */
public class AddOptimization {

    static Activity activity;
    static InterstitialAd interstitialAd;

    public AddOptimization(Activity activity) {
        AddOptimization.activity = activity;
    }

    /** Loads an interstitial for BG_Intertitial_KEY with the last activity given. */
    public static void loadADAudiounce() {
        if (activity == null) {
            return;
        }
        interstitialAd = new InterstitialAd(activity, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A shown ad is spent: load the next one.
                loadADAudiounce();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /** Shows the interstitial if one has loaded. */
    public static void displayInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
