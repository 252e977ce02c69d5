/*
 * Builds the app's home screen, whose tiles each open an editing mode, a gallery or a store page,
 * and fills spare space with Facebook Audience Network and AdMob ads. onCreateView inflates the
 * layout, wires the click targets through FindControls, starts an AdMob banner and requests a
 * Facebook native ad. The fragment itself is the Facebook listener for both its native and
 * interstitial ads, so onAdLoaded and onError branch on the ad's placement id. A failed Facebook
 * native ad falls back to an AdMob native express view, and a failed Facebook interstitial falls
 * back to an AdMob interstitial. Gallery-based tiles set static fields on MainActivity before
 * asking it to open the picker.
 */
package com.velbelix.photoeditor.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.AddOptimization;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.GalleryView;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.exit.SettingActivity;
import com.velbelix.photoeditor.exit.services.Common;

public class MainFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {
    //Screen Controls
    LinearLayout LL_Spectrum, LL_PhotoFilters, LL_PhotoEditor, LL_PhotoBlend, LL_SketchArtAD, LL_Overlays, LL_Smoke;
    ImageView imgMyWork, imgHeader;
    /**
     * template_container receives whichever native ad loads, Facebook or AdMob; it is looked up in
     * onCreateView, not FindControls.
     */
    RelativeLayout RL_Main, template_container;
    NativeAd nativeAd;
    /**
     * Created fresh by each showProgress call; stays null until the first one.
     */
    ProgressDialog dia;
    public InterstitialAd interstitial;

    //FAN
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Only created when the Facebook native ad fails, as the AdMob replacement shown in
     * template_container.
     */
    NativeExpressAdView nativeAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned even if any ad or SDK setup below throws, because the whole setup
        // is wrapped in one catch.
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {
            //Find Id layout Activity
            FindControls(rootView);

            //Facebook SDK initialization and test device
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);


            AddOptimization.loadADAudiounce();

            //AM Banner Loading in Layout
            template_container = (RelativeLayout) rootView.findViewById(R.id.template_container);
            final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);                                      //Set the Banner size to be displayed
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);                                  //Set the ID of the banner
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();      //Build the banner request
            adView.loadAd(adRequest);
            // The listener is attached right after loadAd on the main thread, so it is in place
            // before the load result is delivered.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing the container first means a repeated onAdLoaded does not try to
                        // add the same AdView twice, which Android rejects for a view that already
                        // has a parent.
                        RL_BannerAd.removeAllViews();
                        RL_BannerAd.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Native Ad Method Calling
            nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /*
  Find ID's Layout Controls
   */
    private void FindControls(View view) {
        RL_Main = (RelativeLayout) view.findViewById(R.id.RL_Main);
        imgMyWork = (ImageView) view.findViewById(R.id.imgMyWork);
        imgHeader = (ImageView) view.findViewById(R.id.imgHeader);
        LL_Spectrum = (LinearLayout) view.findViewById(R.id.LL_Spectrum);
        LL_PhotoEditor = (LinearLayout) view.findViewById(R.id.LL_PhotoEditor);
        LL_PhotoFilters = (LinearLayout) view.findViewById(R.id.LL_PhotoFilters);
        LL_PhotoBlend = (LinearLayout) view.findViewById(R.id.LL_PhotoBlend);
        LL_Overlays = (LinearLayout) view.findViewById(R.id.LL_Overlays);
        LL_SketchArtAD = (LinearLayout) view.findViewById(R.id.LL_SketchArtAD);
        LL_Smoke = (LinearLayout) view.findViewById(R.id.LL_Smoke);

        //Applying onClick Listener on layout
        LL_Spectrum.setOnClickListener(this);
        LL_PhotoEditor.setOnClickListener(this);
        LL_PhotoBlend.setOnClickListener(this);
        LL_Overlays.setOnClickListener(this);
        LL_SketchArtAD.setOnClickListener(this);
        LL_PhotoFilters.setOnClickListener(this);
        LL_Smoke.setOnClickListener(this);
        imgMyWork.setOnClickListener(this);

    }


    public void showProgress() {
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();

    }

    public void dismissProgress() {
        try {
            // If showProgress was never called, dia is null and the resulting exception is
            // swallowed, so the call has no effect.
            if (dia.isShowing()) {
                dia.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.LL_Spectrum:
                AddOptimization.loadADAudiounce();
                SpectrumPreviewFragment2 shimmerPreviewFragment = new SpectrumPreviewFragment2();
                // Adding the replacement to the back stack lets the back button return to this
                // home screen.
                fragmentManager.beginTransaction().replace(R.id.MainContainer, shimmerPreviewFragment).addToBackStack(null).commit();
                break;
            case R.id.LL_PhotoFilters:
                //As Per Number Of Images You Wana Select After Click This
                MainActivity.Cat = 2;
                // Both static fields are assigned before pickFromGallery runs, so they already
                // hold this tile's values when the picker opens.
                MainActivity.counter = 1;
                MainActivity.pickFromGallery();
                break;

            case R.id.LL_PhotoEditor:
                MainActivity.Cat = 6;
                MainActivity.counter = 4;
                MainActivity.pickFromGallery();
                break;

            case R.id.LL_SketchArtAD:
                // Opens the store listing through a market: URI with ACTION_VIEW instead of an
                // in-app screen.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.photoeditor.blackandwhite")));
                break;

            case R.id.LL_PhotoBlend:
                MainActivity.Cat = 3;
                MainActivity.counter = 1;
                MainActivity.pickFromGallery();
                break;
            case R.id.LL_Overlays:
                MainActivity.Cat = 4;
                MainActivity.counter = 1;
                MainActivity.pickFromGallery();
                break;
            case R.id.LL_Smoke:
                MainActivity.Cat = 7;
                MainActivity.counter = 4;
                MainActivity.pickFromGallery();
                break;
            case R.id.imgMyWork:
                // The host activity is finished through its static reference before GalleryView
                // starts, so going back does not return to it.
                MainActivity.activity.finish();
                startActivity(new Intent(getActivity(), GalleryView.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            // Taken only when the clicked view's id equals 8. With all four Common lists empty it
            // calls moreApps; otherwise it finishes the host and opens SettingActivity with the
            // extra "Exit Dialog" set to "Exit".
            case 8:
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    CommonUtilities.moreApps(getActivity());
                } else {

                    getActivity().finish();
                    Intent i = new Intent(getActivity(), SettingActivity.class);
                    i.putExtra("Exit Dialog", "Exit");
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }


    //Facebook Ad fetching Code Start
    private void loadInterstitialAd() {
        // Reuses this fragment as listener, so the load result arrives in onAdLoaded or onError
        // under the BG_Intertitial_KEY placement id.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed Facebook interstitial falls back to an AdMob interstitial.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            displayAdMobInAd();
        } else if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY) && getActivity() != null) {
            Log.e("Native Ad", "Error");
            nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A fixed 360 by 320 dp size is requested, while the layout params let the view span
            // the container's width.
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_BIG_HOME);
            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        imgHeader.setVisibility(View.GONE);
                        // Existing children, such as anything added earlier, are removed so only
                        // the AdMob view stays in the container.
                        template_container.removeAllViews();
                        template_container.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }
            });
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A Facebook interstitial is shown as soon as it loads, with no separate display step.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            interstitialAd.show();
            Log.e("Interstitial Ad", "Loaded");
        } else if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY) && getActivity() != null) {
            // The rendered view is appended without clearing template_container, and the header
            // image is then hidden so the ad takes its place.
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            template_container.addView(adView);
            imgHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    //Admob Ad fetching Code Start
    public void displayAdMobInAd() {
        try {
            // A new AdMob interstitial is built on every call, replacing whatever the field held
            // before.
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL); // AdMob Interstitial ID
        } catch (NullPointerException n) {
        } catch (Exception exception) {
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        // The listener is set right after loadAd; its onAdLoaded shows the ad at once through
        // displayInterstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void displayInterstitial() {
        try {
            // isLoaded guards against showing an ad that has not finished loading; any exception,
            // such as a null field, is swallowed.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

}
