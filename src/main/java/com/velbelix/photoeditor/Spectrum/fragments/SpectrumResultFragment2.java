/*
 * Shows the result screen of a brush-masked photo effect. The brush mask in
 * CommonUtilities.FinalBitmap is applied to the original image through a MaskableFrameLayout, and
 * the masked view is turned gray and posterized on a GPUImageView. That output is merged over a
 * frame image, then given an optional tone curve and screen-blend overlay read from the selected
 * pip folder on external storage. drawNewBrush, drawNewBrushWithOpacity and the Redraw item
 * rebuild or reuse the mask and rerun the whole pass through doMasking, while a tapped overlay
 * swaps the GPU filter directly. Most views and state are static so the static methods and the
 * static AsyncTask can reach them, so FindControls must fill mContext, appPrefs and the views
 * before any of these run; Counter records which bottom panel is open.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.velbelix.photoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.Spectrum.adapter.BrushShapeAdapter;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.bean.Data_Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own listener for clicks on the menu items and the next/back button, for the opacity
 * seek bar, and for the interstitial ad callbacks.
 */
public class SpectrumResultFragment2 extends Fragment implements InterstitialAdListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the image under the brush mask; its drawing cache is the input of the grayscale and
     * posterize pass, and it is hidden once that pass has been captured.
     */
    private static MaskableFrameLayout imgMaskableFrameLayout;
    /**
     * Shows the frame background; its drawing cache is the bottom layer passed to merge, so its
     * size decides the size of the merged result.
     */
    private static ImageView imgPngFrame;
    /**
     * Set to CommonUtilities.Orizanal each time doMasking's delayed runnable fires.
     */
    private static ImageView imgCroppdImage;
    /**
     * Shows the filtered result; its capture is what the next button hands on to the filters
     * screen.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    private static RelativeLayout FL_ImageFinal;
    LinearLayout toolbar_area, LL_Done, LL_Overlays, LL_Brush, LL_Redraw, LL_BrushOpacity;
    View MainMenu;
    /**
     * Replaced by every showProgress call, so dismissProgress only reaches the most recent dialog.
     */
    private static ProgressDialog progress;
    /**
     * Activity context kept statically for the static helpers (dialogs, animations, resources);
     * set in FindControls.
     */
    private static Context mContext;
    /**
     * Root of external storage; pip assets are read from path + SDCardPath + CategoryName + pip
     * name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Five brush preview drawables for the brush list; the count matches drawNewBrush's cases 0 to
     * 4.
     */
    public static int[] brush = new int[]{R.drawable.prev_brush_100, R.drawable.prev_brush_80, R.drawable.prev_brush_60, R.drawable.prev_brush_40, R.drawable.prev_brush_20};
    View v;
    int DisplayWidth, DisplayHeight;
    static LinearLayout LL_MainMenu, fragment_Brush, LL_frames, LL_OverlaysArea;
    public static AppPrefs appPrefs;
    /**
     * Which panel is open: 0 main menu, 1 brush list, 2 fragment_Brush, 3 DownloadFragment, 4
     * overlay area. ManageBackPress closes the panel named here and sets it back to 0.
     */
    static int Counter = 0;
    /** The brush mask before any opacity change: from the brush screen's Done or drawNewBrush. */
    private static Bitmap brushMask;
    static RecyclerView recycler_view;
    /**
     * Shared by all four fly helpers; each end callback clears the listener of whatever this field
     * holds when it runs.
     */
    private static Animation animation;
    static ImageView imgButtonImage;
    /**
     * The overlay item last scaled up, or null before any pick; ScaleUp and ScaleDown keep it so
     * only one item stays enlarged.
     */
    View viewDown;
    RelativeLayout template_container;
    public static FrameLayout DownloadFragment;
    ImageView imgEdit;
    ImageView ic_clear;
    AdView adView;
    SeekBar seekbar;
    /**
     * Thumbnails for the overlay list, matched by index with horizontalList: 37 entries in each,
     * with index 0 pairing ic_start with the fully transparent overlay.
     */
    int[] img = new int[]{R.drawable.ic_start, R.drawable.ovp1, R.drawable.ovp2, R.drawable.ovp3,
            R.drawable.ovp4, R.drawable.ovp5, R.drawable.ovp6,
            R.drawable.ovp7, R.drawable.ovp8, R.drawable.ovp9, R.drawable.ovp10, R.drawable.ovp11,
            R.drawable.ovp12, R.drawable.ovp13,
            R.drawable.ovp14, R.drawable.ovp15, R.drawable.ovp16, R.drawable.ovp17, R.drawable.ovp18,
            R.drawable.ovp19, R.drawable.ovp20, R.drawable.ovp21,
            R.drawable.ovp22, R.drawable.ovp23, R.drawable.ovp24, R.drawable.ovp25, R.drawable.ovp26,
            R.drawable.ovp27, R.drawable.ovp28,
            R.drawable.ovp29, R.drawable.ovp30, R.drawable.ovp31, R.drawable.ovp32, R.drawable.ovp33,
            R.drawable.ovp34, R.drawable.ovp35, R.drawable.ovp36};
    private HorizontalAdapter horizontalAdapter;
    private ArrayList<Integer> horizontalList;
    RecyclerView horizontal_recycler_view;
    /**
     * One screen-blend filter shared by all overlay items; a pick swaps its bitmap rather than
     * building a new filter.
     */
    GPUImageTwoInputFilter blendFilter;
    private InterstitialAd interstitialAd;
    /**
     * Label showing the seek bar value while the thumb moves.
     */
    TextView txtProgressValue;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them.
     */
    public SpectrumResultFragment2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shimmer_fragment_result2, container, false);
        v = rootView;
        // The ad SDK is set up and the app-activation event logged before any ad object is built
        // below.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The banner joins its container only in onAdLoaded, so the container stays empty if no ad
        // arrives; clearing first lets a later onAdLoaded re-add the same view without it still
        // having a parent.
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
        // FindControls also starts the first masking pass, so the screen begins filtering as soon
        // as the view is built.
        FindControls(rootView);
        return rootView;
    }


    /**
     * Views are looked up and the static state filled before showProgress and doMasking, because
     * both read mContext, appPrefs and the static views. Any exception is only logged, leaving the
     * screen partly set up.
     */
    private void FindControls(View rootView) {
        try {
            horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);
            imgCroppdImage = (ImageView) rootView.findViewById(R.id.imgCroppdImage);
            imgPngFrame = (ImageView) rootView.findViewById(R.id.imgPngFrame);
            // Drawing caches are turned on because the filter task reads imgPngFrame and
            // imgMaskableFrameLayout through getDrawingCache.
            imgPngFrame.setDrawingCacheEnabled(true);
            imgPngFrame.buildDrawingCache();
            imgMaskableFrameLayout = (MaskableFrameLayout) rootView.findViewById(R.id.imgMaskableFrameLayout);
            imgMaskableFrameLayout.setDrawingCacheEnabled(true);
            imgMaskableFrameLayout.buildDrawingCache();
            GPUImageViewCroppedImage = (GPUImageView) rootView.findViewById(R.id.GPUImageViewCroppedImage);
            FL_ImageFinal = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            // The result area takes the pixel size of CommonUtilities.bitmap, centred in its
            // parent; for example a 720×960 bitmap gives a 720×960 box.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            FL_ImageFinal.setLayoutParams(layoutParams);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();
            DownloadFragment = (FrameLayout) rootView.findViewById(R.id.DownloadFragment);
            toolbar_area = (LinearLayout) rootView.findViewById(R.id.toolbar_area);
            LL_OverlaysArea = (LinearLayout) rootView.findViewById(R.id.LL_OverlaysArea);
            LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);
            imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
            imgEdit = (ImageView) rootView.findViewById(R.id.imgReset);
            imgEdit.setVisibility(View.VISIBLE);
            imgEdit.setOnClickListener(this);
            imgButtonImage.setOnClickListener(this);
            appPrefs = new AppPrefs(getActivity());
            // mContext is set before showProgress below, which builds its dialog from it.
            mContext = getActivity();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            // The dialog opened here is closed by finalGPUAssignAsyncTask at the end of the first
            // pass.
            showProgress();
            Counter = 0;
            // brushMask keeps the mask as it arrived, so opacity changes scale this copy and never
            // an already faded one.
            brushMask = CommonUtilities.FinalBitmap;
            // The pip name from preferences picks the folder that holds bg.jpg, defcurve.acv and
            // defoverlay.jpg.
            doMasking(appPrefs.getPipName());
            InflatingBottomMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the frame background when the saved frame name contains bg.jpg, then one second later
     * applies the mask and starts finalGPUAssignAsyncTask. Callers set FinalBitmap first and
     * usually call showProgress, which the task dismisses. A frame name without bg.jpg leaves
     * imgPngFrame as it was.
     */
    public static void doMasking(final String PipId) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (appPrefs.getFrameName().contains("bg.jpg")) {
                Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + PipId + "/bg.jpg", options);
                imgPngFrame.setImageBitmap(bmpFrameImage);
                // A landscape source (width greater than height) rotates the frame 90 degrees; a
                // square or portrait one leaves the current rotation as is.
                if (CommonUtilities.bitmap.getWidth() > CommonUtilities.bitmap.getHeight()) {
                    imgPngFrame.setRotation(90);

                }
            }
            // Apply the brush mask after a short delay, then run the filter pass
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The mask is read from FinalBitmap when the runnable fires, not when
                        // doMasking was called, so a mask set during the delay is the one used.
                        BitmapDrawable mDrawable = new BitmapDrawable(mContext.getResources(), CommonUtilities.FinalBitmap);
                        imgMaskableFrameLayout.setMask(mDrawable);
                        imgCroppdImage.setImageBitmap(CommonUtilities.Orizanal);
                        // The task does nothing in the background; all its work runs in
                        // onPostExecute.
                        new SpectrumResultFragment2.finalGPUAssignAsyncTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws bitmapback, then bitmapmain at the top-left corner, onto a new ARGB_8888 bitmap the
     * size of bitmapback. Transparent pixels of bitmapmain let the back show through, and any part
     * beyond the back's size is cut off: a 600×800 back with a 700×700 main gives 600×800 and
     * drops main's right 100 columns.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(),
                bitmapback.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapback, new Matrix(), null);
        canvas.drawBitmap(bitmapmain, 0, 0, null);
        Log.i("TAG", "Image Created");
        return bmOverlay;
    }

    /**
     * Only updates the label while dragging; the mask is rebuilt once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            txtProgressValue.setText("" + progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the dialog and rebuilds the mask at the released value; the dialog closes at the end
     * of the filter task that doMasking starts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showProgress();
        drawNewBrushWithOpacity(seekBar.getProgress());
    }

    /**
     * Runs both filter passes in onPostExecute on the UI thread, where GPUImageView, drawing
     * caches and views are touched; doInBackground returns at once.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Bitmap croppedFilteredBitmap = null;
            try {
                // The input is the masked layout as it is currently drawn.
                GPUImageViewCroppedImage.setImage(imgMaskableFrameLayout.getDrawingCache());
                // Saturated & Posterize Code
                GPUImageFilterGroup grayscalePosterizeGroup = new GPUImageFilterGroup();
                // Saturation 0.0 removes all colour, and the posterize step after it keeps 10
                // levels per channel.
                GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                grayscalePosterizeGroup.addFilter(grayscaleFilter);
                GPUImagePosterizeFilter posterizeFilter = new GPUImagePosterizeFilter(10);
                grayscalePosterizeGroup.addFilter(posterizeFilter);
                GPUImageViewCroppedImage.setFilter(grayscalePosterizeGroup);
                // capture renders the filtered view into a bitmap and is the call that can throw
                // InterruptedException; the merged copy becomes the input of the second pass.
                croppedFilteredBitmap = Bitmap.createBitmap(merge(GPUImageViewCroppedImage.capture(), imgPngFrame.getDrawingCache()));

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Second pass: an optional tone curve from defcurve.acv, then an optional screen blend
            // with defoverlay.jpg, both from the current pip folder. When neither file is found
            // the group holds no filters.
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            if (CommonUtilities.isShimmerDefaultFileFound(appPrefs.getPipName(), "defcurve.acv")) {
                // The outer catch covers any failure in reading the curve, so the pass continues
                // without the curve filter.
                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + appPrefs.getPipName() + "/defcurve.acv");
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
                    curveFilter.setFromCurveFileInputStream(inputStream);
                    filterGroup.addFilter(curveFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (CommonUtilities.isShimmerDefaultFileFound(appPrefs.getPipName(), "defoverlay.jpg")) {
                // The overlay is decoded at full size and screen-blended, which lightens the
                // result where the overlay is bright.
                Bitmap b = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + appPrefs.getPipName() + "/defoverlay.jpg");
                GPUImageScreenBlendFilter overScreenOverlayFilter = new GPUImageScreenBlendFilter();
                overScreenOverlayFilter.setBitmap(b);
                filterGroup.addFilter(overScreenOverlayFilter);
            }
            // The merged image replaces the view's input and this group replaces the first one; a
            // later overlay tap in HorizontalAdapter swaps this group out for blendFilter.
            GPUImageViewCroppedImage.setImage(croppedFilteredBitmap);
            GPUImageViewCroppedImage.setFilter(filterGroup);
            // The maskable layout is hidden once its cache has been used, leaving the GPUImageView
            // as the visible result.
            imgMaskableFrameLayout.setVisibility(View.GONE);
            dismissProgress();
        }
    }

    /**
     * Opens a new non-cancelable dialog on mContext and stores it in progress. mContext must
     * already be set, and a second call leaves the earlier dialog out of reach of dismissProgress.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the current dialog one second after the call, but only if it is showing; an exception
     * during dismiss is swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the bottom menu into toolbar_area, wires each menu item and the seek bar to this
     * fragment, then fills the brush and overlay lists.
     */
    public void InflatingBottomMenu() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = inflater.inflate(R.layout.shimmer_result_menu, toolbar_area, false);
            toolbar_area.addView(MainMenu);
            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
            LL_Redraw = (LinearLayout) MainMenu.findViewById(R.id.LL_Redraw);
            LL_Overlays = (LinearLayout) MainMenu.findViewById(R.id.LL_Overlays);
            fragment_Brush = (LinearLayout) MainMenu.findViewById(R.id.fragment_Brush);
            recycler_view = (RecyclerView) MainMenu.findViewById(R.id.recycler_view);
            LL_Brush = (LinearLayout) MainMenu.findViewById(R.id.LL_Brush);
            LL_frames = (LinearLayout) MainMenu.findViewById(R.id.LL_frames);
            LL_BrushOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_BrushOpacity);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);
            LL_Brush.setOnClickListener(this);
            LL_Overlays.setOnClickListener(this);
            LL_BrushOpacity.setOnClickListener(this);
            LL_frames.setOnClickListener(this);
            LL_Redraw.setOnClickListener(this);
            seekbar.setOnSeekBarChangeListener(this);
            BindBrushData();
            BindRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 37 overlay drawables with the fully transparent one first, so horizontalList.get(i)
     * and img[i] describe the same item.
     */
    private void BindRecyclerView() {
        blendFilter = new GPUImageScreenBlendFilter();
        horizontalList = new ArrayList<Integer>();
        horizontalList.add(R.drawable.ic_full_transperent);
        horizontalList.add(R.drawable.ov1);
        horizontalList.add(R.drawable.ov2);
        horizontalList.add(R.drawable.ov3);
        horizontalList.add(R.drawable.ov4);
        horizontalList.add(R.drawable.ov5);
        horizontalList.add(R.drawable.ov6);
        horizontalList.add(R.drawable.ov7);
        horizontalList.add(R.drawable.ov8);
        horizontalList.add(R.drawable.ov9);
        horizontalList.add(R.drawable.ov10);
        horizontalList.add(R.drawable.ov11);
        horizontalList.add(R.drawable.ov12);
        horizontalList.add(R.drawable.ov13);
        horizontalList.add(R.drawable.ov14);
        horizontalList.add(R.drawable.ov15);
        horizontalList.add(R.drawable.ov16);
        horizontalList.add(R.drawable.ov17);
        horizontalList.add(R.drawable.ov18);
        horizontalList.add(R.drawable.ov19);
        horizontalList.add(R.drawable.ov20);
        horizontalList.add(R.drawable.ov21);
        horizontalList.add(R.drawable.ov22);
        horizontalList.add(R.drawable.ov23);
        horizontalList.add(R.drawable.ov24);
        horizontalList.add(R.drawable.ov25);
        horizontalList.add(R.drawable.ov26);
        horizontalList.add(R.drawable.ov27);
        horizontalList.add(R.drawable.ov28);
        horizontalList.add(R.drawable.ov29);
        horizontalList.add(R.drawable.ov30);
        horizontalList.add(R.drawable.ov31);
        horizontalList.add(R.drawable.ov32);
        horizontalList.add(R.drawable.ov33);
        horizontalList.add(R.drawable.ov34);
        horizontalList.add(R.drawable.ov35);
        horizontalList.add(R.drawable.ov36);
        horizontalAdapter = new HorizontalAdapter(horizontalList);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Enlarges the tapped item and keeps it enlarged through fill-after. When it ends, a
     * previously enlarged item is shrunk through ScaleDown; with none, the tapped item is just
     * recorded in viewDown.
     */
    public void ScaleUp(final View view, final View viewDown) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
        animation.setFillAfter(true);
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
                // The listener is dropped at the end so this animation object calls back only
                // once.
                animation.setAnimationListener(null);
                if (viewDown != null) {
                    ScaleDown(view, viewDown);
                } else {
                    SpectrumResultFragment2.this.viewDown = view;
                }
            }
        });
    }

    /**
     * Shrinks the previously enlarged item, clears its animation so it no longer holds the scaled
     * state, and records the newly tapped view as viewDown.
     */
    public void ScaleDown(final View view, final View viewDown) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
        viewDown.startAnimation(animation);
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
                viewDown.clearAnimation();
                SpectrumResultFragment2.this.viewDown = view;
            }
        });
    }

    /**
     * Binds overlay thumbnails from img and, on tap, screen-blends the matching horizontalList
     * drawable over the result image.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private List<Integer> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgBlend;
            public LinearLayout LL_SingleBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
                LL_SingleBlend = (LinearLayout) view.findViewById(R.id.LL_SingleBlend);
            }

        }


        public HorizontalAdapter(List<Integer> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blend_recycler_row, parent, false);

            return new HorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HorizontalAdapter.MyViewHolder holder, final int position) {
            // img is read by position while the item count comes from horizontalList, so both must
            // keep the same length.
            holder.imgBlend.setImageResource(img[position]);
            // The position is stored as a string tag on both views, and the click handler reads it
            // back from the tapped row.
            holder.imgBlend.setTag("" + position);
            holder.LL_SingleBlend.setTag("" + position);
            holder.LL_SingleBlend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The drawable is decoded on each tap and becomes blendFilter's second input;
                    // setFilter then replaces whatever was on GPUImageViewCroppedImage, including
                    // the curve and overlay group from the filter task.
                    Bitmap blend = BitmapFactory.decodeResource(getResources(), horizontalList.get(pos));
                    blendFilter.setBitmap(blend);
                    GPUImageViewCroppedImage.setFilter(blendFilter);
                    // Tapping the item that is already enlarged only reapplies the blend and skips
                    // the animation.
                    if (v != viewDown) {
                        ScaleUp(v, viewDown);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Lists the five brush previews in a horizontal list with reverseLayout true, so brush[0] is
     * laid out at the end side (the right in left-to-right layouts).
     */
    private void BindBrushData() {
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        ArrayList<Data_Model> arrayList = new ArrayList<>();
        for (int i = 0; i < brush.length; i++) {
            arrayList.add(new Data_Model(SpectrumResultFragment2.brush[i]));
        }
        BrushShapeAdapter brushShapeAdapter = new BrushShapeAdapter(arrayList, getActivity());
        recycler_view.setAdapter(brushShapeAdapter);
    }

    /**
     * Stamps brush4, run through CommonUtilities.fastblur, at every point in
     * CommonUtilities.mPositions onto a fresh transparent canvasWidth×canvasHeight bitmap, then
     * makes it the mask and calls doMasking. Position picks the third fastblur argument and the
     * stamp alpha: 0 gives 1 and 100, 1 gives 6 and 80, 2 gives 12 and 60, 3 gives 18 and 40, 4
     * gives 24 and 20; any other value falls back to case 0.
     */
    public static void drawNewBrush(int position) {
        Bitmap mBitmapBrush = null;
        Canvas singleUseCanvas = new Canvas();
        Paint paint = new Paint();
        Bitmap b = Bitmap.createBitmap(CommonUtilities.canvasWidth, CommonUtilities.canvasHeight, Bitmap.Config.ARGB_8888);
        singleUseCanvas.setBitmap(b);
        switch (position) {
            case 0:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 1);
                // Paint alpha runs from 0 to 255, so 100 is about 39% per stamp, and overlapping
                // stamps build up toward opaque.
                paint.setAlpha(100);
                break;
            case 1:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 6);
                paint.setAlpha(80);
                break;
            case 2:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 12);
                paint.setAlpha(60);
                break;
            case 3:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 18);
                paint.setAlpha(40);
                break;
            case 4:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 24);
                paint.setAlpha(20);
                break;
            default:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 1);
                paint.setAlpha(100);
                break;
        }

        // Each point is the top-left corner of a stamp, not its centre; with an empty position
        // list the mask stays fully transparent.
        for (SingleBrushDrawingView.Vector2 pos : CommonUtilities.mPositions) {
            singleUseCanvas.drawBitmap(mBitmapBrush, pos.x, pos.y, paint);
        }
        // brushMask is reset too, so later opacity changes start from this new stamp rather than
        // from the old mask.
        CommonUtilities.FinalBitmap = brushMask = b;
        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * progress is a percentage that is turned into an alpha from 0 to 255 with integer division.
     * For example, 10 gives 10 * 255 / 100 = 25, and 100 gives 255. It applies to brushMask, so
     * each release starts again from the brush mask as drawn.
     */
    public static void drawNewBrushWithOpacity(int progress) {
        // The copy has brushMask's size; only the alpha changes.
        Bitmap b = Bitmap.createBitmap(brushMask.getWidth(), brushMask.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha((progress * 255) / 100);
        new Canvas(b).drawBitmap(brushMask, 0, 0, paint);
        // Only FinalBitmap is replaced, and that is the field doMasking reads as the mask.
        CommonUtilities.FinalBitmap = b;
        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes the reset button, the next/back button and the menu items; each menu item sets
     * Counter to the panel it opened so the next/back button can close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to the crop screen with EditFlag set to the string "true", replacing this
            // fragment in MainContainer.
            case R.id.imgReset:
                try {
                        FragmentManager fragmentManager = getFragmentManager();
                        SpectrumCropResultFragment2 cropResultFragment = new SpectrumCropResultFragment2();
                        Bundle bundle = new Bundle();
                        bundle.putString("EditFlag", "true");
                        cropResultFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, cropResultFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgButtonImage:
                try {
                    // With no panel open the button moves on, capturing the current result into
                    // both FinalBitmap and bitmap for SpectrumFiltersFragment; with a panel open
                    // it closes that panel instead.
                    if (Counter == 0) {
                        CommonUtilities.FinalBitmap = GPUImageViewCroppedImage.capture();
                        CommonUtilities.bitmap = GPUImageViewCroppedImage.capture();
                        FragmentManager fragmentManager = getFragmentManager();
                        SpectrumFiltersFragment shimmerFiltersFragment = new SpectrumFiltersFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, shimmerFiltersFragment).commit();
                    } else {
                        ManageBackPress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_Overlays:
                try {
                    // The button icon switches to ic_true while a panel is open; ManageBackPress
                    // sets it back to ic_next.
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    SingleflyIn(LL_OverlaysArea);
                    Counter = 4;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_Brush:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, recycler_view);
                    Counter = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_BrushOpacity:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, fragment_Brush);
                    Counter = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_frames:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    SingleflyIn(DownloadFragment);
                    Counter = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Redraw reruns the pass with the current FinalBitmap, including one already faded by
            // the seek bar.
            case R.id.LL_Redraw:
                try {
                    showProgress();
                    doMasking(appPrefs.getPipName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Closes whichever panel Counter names and returns Counter to 0; at 0 it asks for confirmation
     * before leaving. Any other Counter value only resets the button icon.
     */
    public static void ManageBackPress() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        switch (Counter) {
            case 0:
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming finishes the spectrum activity, clears the drawn
                                // positions and the mask, then opens MainActivity with a slide
                                // transition.
                                SpectrumMainActivity.activity.finish();
                                SingleBrushDrawingView.mPositions.clear();
                                CommonUtilities.FinalBitmap = null;
                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                SpectrumMainActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
                break;
            case 1:
                flyOut(recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 2:
                flyOut(fragment_Brush, LL_MainMenu);
                Counter = 0;
                break;
            case 3:
                SingleflyOut(DownloadFragment);
                Counter = 0;
                break;
            case 4:
                SingleflyOut(LL_OverlaysArea);
                Counter = 0;
                break;
        }
    }


    /**
     * Slides view out and hides it when the animation ends, then slides viewFlyIn in and makes it
     * visible, so the two panels are not shown together.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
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
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same exit as flyOut with nothing shown in its place; it closes DownloadFragment and
     * LL_OverlaysArea, which SingleflyIn opens on their own.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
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
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays the entrance animation only; visibility is left to the caller, and flyOut sets it
     * right after this call.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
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

    /**
     * Plays the entrance animation and makes the view visible only when the animation ends.
     */
    private static void SingleflyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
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
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests an interstitial with this fragment as its listener; onAdLoaded shows it as soon as
     * it arrives.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);

        interstitialAd.setAdListener(SpectrumResultFragment2.this);

        interstitialAd.loadAd();
    }

    /**
     * The remaining interstitial callbacks take no action.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Shows the interstitial the moment it finishes loading.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
