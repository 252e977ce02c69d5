/*
 * Brush screen where the user paints over CommonUtilities.bitmap to mark the areas to keep before
 * going on to SpectrumResultFragment2. Strokes live in the static
 * SingleBrushDrawingView.mPositions. Undo treats the second-to-last entry of arListUndoPositions
 * as the index where the last stroke begins, and that list is seeded with 0 for a new session.
 * Done publishes the strokes and a bitmap copy of the drawing view to CommonUtilities fields
 * before the result screen replaces this one. The screen also shows a three-page tutorial dialog
 * once, and again from the demo button, adds a banner when one loads, and shows a Facebook
 * interstitial as soon as one loads.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velbelix.photoeditor.DrawingView.SingleBrushDrawingView;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;

import java.util.ArrayList;

public class SpectrumCropResultFragment2 extends Fragment implements InterstitialAdListener, View.OnClickListener {

    ImageView imgCropedImage, imgUndo, imgDemo;
    LinearLayout LL_Done;
    int DisplayWidth;
    SingleBrushDrawingView drawingView;
    private Context mContext;
    AppPrefs objPrefs;


    /**
     * Current tutorial page, from 1 to 3; it is reset to 1 when the dialog closes.
     */
    int dialogCounter = 1;
    ImageView ThemePreviewImage;
    private Animation animation;
    private InterstitialAd interstitialAd;
    RelativeLayout template_container;
    AdView adView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        try {
            // Missing arguments or a missing flag throw here and are swallowed, which leaves the
            // lists untouched; any value other than "true", such as the "false" sent by
            // SpectrumMainActivity, starts a fresh session.
            String EditFlag = getArguments().getString("EditFlag");
            if (!EditFlag.equals("true")) {
                SingleBrushDrawingView.mPositions.clear();
                CommonUtilities.mPositions.clear();
                SingleBrushDrawingView.arListUndoPositions.clear();

                // Seeding with 0 gives the first stroke a start index for undo to go back to.
                SingleBrushDrawingView.arListUndoPositions = new ArrayList<Integer>();
                SingleBrushDrawingView.arListUndoPositions.add(0);
            }
        } catch (Exception e) {
        }

        final View rootView = inflater.inflate(R.layout.shimmer_fragment_crop_result2, container, false);

        objPrefs = new AppPrefs(getActivity());

        // The tutorial opens when the stored flag is "false", empty or a single space, and storing
        // "true" stops it from opening automatically again.
        if (objPrefs.getisTutorialDialog().equals("false") || objPrefs.getisTutorialDialog().equals("") ||
                objPrefs.getisTutorialDialog().equals(" ")) {
            dialog();
            objPrefs.setisTutorialDialog("true");
        }

        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // This local is the banner that gets shown; the field with the same name is not set here.
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The banner is added to its container only once it has loaded, and removeAllViews keeps
        // only one banner in place if onAdLoaded fires again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        FindControls(rootView);
        return rootView;
    }

    private void FindControls(View rootView) {
        // Any failure, for example a null CommonUtilities.bitmap, is logged, and the controls
        // after that point stay unset.
        try {

            LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);
            LL_Done.setOnClickListener(this);

            imgCropedImage = (ImageView) rootView.findViewById(R.id.imgCropedImage);

            imgUndo = (ImageView) rootView.findViewById(R.id.imgReset);
            imgDemo = (ImageView) rootView.findViewById(R.id.imgDemo);

            imgUndo.setVisibility(View.VISIBLE);
            // The reset view is reused as the undo button.
            imgUndo.setImageResource(R.drawable.ic_undo);
            imgUndo.setColorFilter(Color.WHITE);
            imgUndo.setOnClickListener(this);
            imgDemo.setOnClickListener(this);

            // mContext is set after dialog() has opened in onCreateView, but it is in place before
            // any tutorial tap can load an animation with it.
            mContext = getActivity();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();

            imgCropedImage.setImageBitmap(CommonUtilities.bitmap);

            drawingView = (SingleBrushDrawingView) rootView.findViewById(R.id.drawingView);

            // The drawing view takes the bitmap's pixel size, so a 720×960 bitmap gives a 720×960
            // view, centered in its parent.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    CommonUtilities.bitmap.getWidth(),
                    CommonUtilities.bitmap.getHeight());

            param.addRule(RelativeLayout.CENTER_IN_PARENT);

            drawingView.setLayoutParams(param);
            // The cache must be enabled so that Done can read drawingView.getDrawingCache().
            drawingView.setDrawingCacheEnabled(true);
            drawingView.buildDrawingCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call builds a new dialog from the layout, so reopening it through the demo button
     * starts on the first page's text.
     */
    public void dialog() {

        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.information_dialog);

        final FrameLayout GetStarted = (FrameLayout) alertDialogBuilder.findViewById(R.id.GetStarted);
        final TextView txtDescription = (TextView) alertDialogBuilder.findViewById(R.id.txtThemeName);
        final TextView txtStepButton = (TextView) alertDialogBuilder.findViewById(R.id.txtStepButton);


        // Kept in a field so the animation callbacks can swap its picture.
        ThemePreviewImage = (ImageView) alertDialogBuilder.findViewById(R.id.ThemePreviewImage);

        //step through the tutorial pages
        GetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First tap: page 2, with the step-one picture and the brush text. Second tap:
                // page 3, with the button reading "Finish". Third tap: the dialog closes and the
                // counter returns to 1.
                switch (dialogCounter) {
                    case 1:
                        dialogCounter = 2;

                        animateThemePreviewImage(1);
                        txtDescription.setText("Brush the Area that Remains in Focus. Draw Brush on those places which you want to Expose and Display. Rest of area will be Blast with Shimmer Color Spots.");
                        break;

                    case 2:
                        dialogCounter = 3;

                        animateThemePreviewImage(2);
                        txtDescription.setTextSize(20);
                        txtStepButton.setText("Finish");
                        txtDescription.setText("GET THE RESULT");
                        break;

                    case 3:
                        alertDialogBuilder.dismiss();
                        dialogCounter = 1;
                        break;
                }

            }
        });
        //prevent close by touch outside
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }


    /**
     * Animates the preview out, swaps its picture for page i, then animates it back in.
     */
    private void animateThemePreviewImage(int i) {
        flyRightToLeft(ThemePreviewImage, i);

    }

    public void flyRightToLeft(final View view, final int i) {
        //fly from screen left to right
        animation = AnimationUtils.
                loadAnimation(mContext,
                        R.anim.tutorial_dialog_left_to_right);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The shared animation field is replaced by flyLeftToRight, so the listener is
                // detached first to keep this callback from acting on that animation.
                animation.setAnimationListener(null);

                view.clearAnimation();

                // Only pages 1 and 2 change the picture; any other value keeps the current one.
                if (i == 1) {
                    ThemePreviewImage.setImageResource(R.drawable.imgstep1);
                } else if (i == 2) {
                    ThemePreviewImage.setImageResource(R.drawable.img_privacy_dialog);
                }
                flyLeftToRight(view);
            }
        });
    }

    public void flyLeftToRight(final View view) {
        //fly from screen right to left
        animation = AnimationUtils
                .loadAnimation(
                        mContext,
                        R.anim.tutorial_dialog_right_to_left);

        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);

                view.clearAnimation();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.LL_Done:

                // At least one stroke is required before moving on.
                if (SingleBrushDrawingView.mPositions.size() <= 0) {
                    Toast.makeText(getActivity(), "Draw Brush On Object!", Toast.LENGTH_LONG).show();
                } else {

                    // This assigns the same list object rather than a copy, so later changes
                    // through either field show in both.
                    CommonUtilities.mPositions = SingleBrushDrawingView.mPositions;
                    // A mutable copy of the drawing cache becomes the final bitmap, and its size
                    // sets canvasHeight and canvasWidth for the result screen.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(drawingView.getDrawingCache().copy(
                            drawingView.getDrawingCache().getConfig(), true));
                    CommonUtilities.canvasHeight = CommonUtilities.FinalBitmap.getHeight();
                    CommonUtilities.canvasWidth = CommonUtilities.FinalBitmap.getWidth();

                    FragmentManager fragmentManager = getFragmentManager();
                    SpectrumResultFragment2 shimmerFiltersFragment = new SpectrumResultFragment2();
                    // No back stack entry is added; back on the result screen is handled by
                    // SpectrumMainActivity.
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, shimmerFiltersFragment).commit();
                }
                break;

            case R.id.imgReset:
                try {
                    // Trace: with 10 points and undo list [0,4,10], indices 9 down to 4 are
                    // removed, leaving 4 points and [0,4]. The next undo removes 3 down to 0 and
                    // leaves [0]. After that mPositions is empty, so later taps do nothing.
                    if (!SingleBrushDrawingView.mPositions.isEmpty() && !SingleBrushDrawingView.arListUndoPositions.isEmpty()) {

                        if (SingleBrushDrawingView.arListUndoPositions.size() > 1) {
                            for (int i = SingleBrushDrawingView.mPositions.size() - 1; i >= SingleBrushDrawingView.arListUndoPositions.get(SingleBrushDrawingView.arListUndoPositions.size() - 2); i--) {
                                SingleBrushDrawingView.mPositions.remove(i);
                            }
                        } else {
                            SingleBrushDrawingView.mPositions.clear();
                        }
                        SingleBrushDrawingView.arListUndoPositions.remove(SingleBrushDrawingView.arListUndoPositions.size() - 1);

                        // Repaints the view from the trimmed list so the removed stroke
                        // disappears.
                        drawingView.redrawView();
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.imgDemo:
                dialog();
                break;
        }
    }

    /**
     * Once the ad loads, onAdLoaded shows it straight away, because this fragment is the listener.
     */
    private void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Initiate a request to load an ad.
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Show the ad when it's done loading.
        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
