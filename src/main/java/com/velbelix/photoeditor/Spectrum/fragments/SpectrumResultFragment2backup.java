/*
 * Builds the result screen of the editing flow. It masks the user's photo with a brush bitmap,
 * lays it over a frame image, and runs the result through a GPUImage filter chain, with a bottom
 * menu for changing brush shape and opacity. onCreateView calls FindControls, which binds views,
 * shows a progress dialog and calls doMasking. doMasking waits one second, then starts
 * finalGPUAssignAsyncTask, whose onPostExecute merges two drawing caches, sets the filters and
 * dismisses the dialog. drawNewBrush and drawNewBrushWithOpacity rewrite
 * CommonUtilities.FinalBitmap and rerun doMasking. Views and state sit in static fields so the
 * static methods can reach them, and Counter records which sub-menu is open.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The fragment is its own click, seek bar and interstitial-ad listener, so onClick, the seek
 * callbacks and the ad callbacks below all receive events for the views and the ad it creates.
 */
public class SpectrumResultFragment2backup extends Fragment implements InterstitialAdListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView imgEdit;
    ImageView ic_clear;
    View MainMenu;
    /**
     * Container for the frames panel; it is shown with SingleflyIn and hidden with SingleflyOut,
     * while the main menu stays in place.
     */
    public static FrameLayout DownloadFragment;
    LinearLayout toolbar_area, LL_Done, LL_Brush, LL_BrushOpacity;
    RelativeLayout template_container;

    SeekBar seekbar;
    TextView txtProgressValue;
    View v;

    /**
     * Root of external storage. Asset paths are built as path + SDCardPath + CategoryName + pip id
     * + file name, for example ".../bg.jpg" or ".../defcurve.acv".
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    /**
     * Five preview drawables, one list item each, in this order. drawNewBrush handles positions 0
     * to 4, with alpha falling from 100 to 20 and a growing last fastblur argument.
     */
    public static int[] brush = {
            R.drawable.prev_brush_100,
            R.drawable.prev_brush_80,
            R.drawable.prev_brush_60,
            R.drawable.prev_brush_40,
            R.drawable.prev_brush_20};

    int DisplayWidth, DisplayHeight;
    AdView adView;
    private InterstitialAd interstitialAd;
    static LinearLayout LL_MainMenu, LL_frames;
    static LinearLayout fragment_Brush;
    /**
     * GPUImageViewBlend shows the final filtered composite. GPUImageViewCroppedImage is made
     * visible only in onPreExecute and hidden again in onPostExecute.
     */
    private static GPUImageView GPUImageViewBlend, GPUImageViewCroppedImage;
    private static RelativeLayout FL_ImageFinal;
    public static AppPrefs appPrefs;

    /**
     * Each showProgress call creates a new dialog and stores it here, and dismissProgress acts on
     * whichever dialog is stored when it runs.
     */
    private static ProgressDialog progress;

    private static ImageView imgPngFrame, imgCroppdImage;
    private static MaskableFrameLayout imgMaskableFrameLayout;
    static RecyclerView recycler_view;

    /**
     * Set in FindControls. Every static method that loads resources, builds dialogs or loads
     * animations depends on it, so FindControls must have run first.
     */
    private static Context mContext;
    /**
     * Shared by all four fly methods. Their end listeners read this field rather than their own
     * local, so each one acts on whichever animation was loaded last.
     */
    private static Animation animation;
    /**
     * Menu state: 0 is the main menu, 1 the brush-shape list, 2 the opacity panel and 3 the frames
     * panel. onClick sets it and ManageBackPress returns it to 0.
     */
    static int Counter = 0;
    /** The brush mask before any opacity change: from the brush screen's Done or drawNewBrush. */
    private static Bitmap brushMask;
    /**
     * Next/confirm button. onClick switches its icon to ic_true when a sub-menu opens, and
     * ManageBackPress switches it back to ic_next.
     */
    static ImageView imgButtonImage;

    public SpectrumResultFragment2backup() {
        // Required empty public constructor
    }

    /**
     * Initialises the Facebook SDK before activating app-event logging and registering the test
     * device, then hands the inflated view to FindControls. Everything static in the class needs
     * that call to have run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.shimmer_fragment_result2, container, false);

        v = rootView;


        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);


        FindControls(rootView);

        return rootView;
    }

    /**
     * Binds the result views, sizes the composite area and starts the first masking pass. Any
     * exception is printed and skips the remaining steps, but the view is still returned.
     */
    private void FindControls(View rootView) {
        try {

            imgCroppdImage = (ImageView) rootView.findViewById(R.id.imgCroppdImage);
            imgPngFrame = (ImageView) rootView.findViewById(R.id.imgPngFrame);
            // Drawing caches are turned on here because onPostExecute builds the composite from
            // getDrawingCache() of imgPngFrame and imgMaskableFrameLayout.
            imgPngFrame.setDrawingCacheEnabled(true);
            imgPngFrame.buildDrawingCache();
            imgMaskableFrameLayout = (MaskableFrameLayout) rootView.findViewById(R.id.imgMaskableFrameLayout);
            imgMaskableFrameLayout.setDrawingCacheEnabled(true);
            imgMaskableFrameLayout.buildDrawingCache();

            GPUImageViewBlend = (GPUImageView) rootView.findViewById(R.id.GPUImageViewBlend);
            GPUImageViewCroppedImage = (GPUImageView) rootView.findViewById(R.id.GPUImageViewCroppedImage);

            FL_ImageFinal = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            // The composite area takes the exact pixel size of CommonUtilities.bitmap, for example
            // 1080x1440, centred in its parent. If that bitmap is null, the exception skips the
            // rest of this method.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            FL_ImageFinal.setLayoutParams(layoutParams);

            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();
            DownloadFragment = (FrameLayout) rootView.findViewById(R.id.DownloadFragment);
            toolbar_area = (LinearLayout) rootView.findViewById(R.id.toolbar_area);
            LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);


            imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
            imgEdit = (ImageView) rootView.findViewById(R.id.imgReset);
            imgEdit.setVisibility(View.VISIBLE);

            imgEdit.setOnClickListener(this);
            imgButtonImage.setOnClickListener(this);

            TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/harington.TTF");
            txtHeaderName.setTypeface(tf);
            appPrefs = new AppPrefs(getActivity());

            mContext = getActivity();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            // The dialog opened here is closed at the end of
            // finalGPUAssignAsyncTask.onPostExecute, after the first composite is filtered.
            showProgress();
            // Keeps the unmodified mask so that later opacity changes always start from it, not
            // from an already faded copy.
            brushMask = CommonUtilities.FinalBitmap;
            doMasking(appPrefs.getPipName());

            InflatingBottomMenu();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so that both brush methods can rerun the whole composite. Part of the work runs at
     * once: the frame background and the overlay are decoded. The rest runs one second later on a
     * Handler bound to the calling thread's Looper, so it must be called from a thread that has
     * one, such as the UI thread.
     */
    public static void doMasking(String PipId) throws IOException {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes into 32-bit ARGB so frame and overlay keep full colour and alpha.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The frame image is replaced only when the stored frame name contains "bg.jpg".
            // Otherwise imgPngFrame keeps whatever image it already had.
            if (appPrefs.getFrameName().contains("bg.jpg")) {

                Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + PipId + "/bg.jpg", options);

                imgPngFrame.setImageBitmap(bmpFrameImage);

                // A landscape source, such as 1200x800, turns the frame 90 degrees; a square or
                // portrait source leaves it unrotated.
                if (CommonUtilities.bitmap.getWidth() > CommonUtilities.bitmap.getHeight()) {
                    imgPngFrame.setRotation(90f);
                }


            }

            // BitmapFactory.decodeFile returns null when the file cannot be decoded, so bmpOverlay
            // can be null when a pip has no defoverlay.jpg.
            SpectrumMainActivity.bmpOverlay = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + PipId + "/defoverlay.jpg", options);

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    try {

                        // FinalBitmap is read when the delayed runnable runs, not when doMasking
                        // is called, so the latest value set by either brush method is the one
                        // used.
                        Drawable maskDrawable = new BitmapDrawable(mContext.getResources(), CommonUtilities.FinalBitmap);
                        imgMaskableFrameLayout.setMask(maskDrawable);

                        imgCroppdImage.setImageBitmap(CommonUtilities.Orizanal);

                        // A new task object is needed on each pass because an AsyncTask instance
                        // can be executed only once.
                        new finalGPUAssignAsyncTask().execute();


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
     * Draws bitmapback first and bitmapmain over it at the top-left, in a new bitmap of
     * bitmapback's size. With back 1000x800 and main 1200x600, the result is 1000x800 and main's
     * right 200 pixels are cut off. Both arguments must be non-null.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {

        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapback, new Matrix(), null);

        canvas.drawBitmap(bitmapmain, 0, 0, null);
        Log.i("TAG", "Image Created");

        return bmOverlay;
    }

    /**
     * doInBackground does nothing, so all the work runs on the UI thread in onPreExecute and
     * onPostExecute, one after the other.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            GPUImageViewCroppedImage.setVisibility(View.VISIBLE);
            GPUImageViewCroppedImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);


            imgMaskableFrameLayout.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            try {
                // Set images...................................
                GPUImageViewBlend.setImage(merge(imgMaskableFrameLayout.getDrawingCache(), imgPngFrame.getDrawingCache()));


                // Hides the intermediate views so that only the filtered GPUImageViewBlend stays
                // on screen.
                FL_ImageFinal.setVisibility(View.GONE);
                GPUImageViewCroppedImage.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // A filter group applies its filters in the order they are added. Here that is
            // saturation 0, which removes colour, then posterize with 10 colour levels, then the
            // tone curve and screen-blend overlay when present.
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // Saturation filter

            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0);
            filterGroup.addFilter(grayscaleFilter);
            // Posterize filter

            GPUImagePosterizeFilter posterizeFilter = new GPUImagePosterizeFilter(10);
            filterGroup.addFilter(posterizeFilter);
            //tone curve filter
            if (CommonUtilities.isShimmerDefaultFileFound(appPrefs.getPipName(), "defcurve.acv")) {
                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + appPrefs.getPipName() + "/defcurve.acv");
                    // If opening the file fails, inputStream stays null and is still passed on. An
                    // exception from that call is caught by the outer block, and then no curve
                    // filter is added.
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

            // Overlay filter
            if (CommonUtilities.isShimmerDefaultFileFound(appPrefs.getPipName(), "defoverlay.jpg")) {

                // The overlay is decoded again from disk here, and screen-blended over the image
                // as the filter's second input.
                Bitmap b = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + appPrefs.getPipName() + "/defoverlay.jpg");
                GPUImageScreenBlendFilter overScreenOverlayFilter = new GPUImageScreenBlendFilter();
                overScreenOverlayFilter.setBitmap(b);
                filterGroup.addFilter(overScreenOverlayFilter);
            }


            // Setting the group on the view starts rendering with the new chain; each pass
            // replaces the previous chain entirely.
            GPUImageViewBlend.setFilter(filterGroup);


            dismissProgress();

        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {

            // While dragging, only the number is updated; the image changes only on release, in
            // onStopTrackingTouch.
            txtProgressValue.setText("" + progress);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // drawNewBrushWithOpacity does not open a dialog itself, so it is opened here; the
        // following doMasking pass closes it.
        showProgress();
        drawNewBrushWithOpacity(seekBar.getProgress());
    }


    /**
     * The dialog cannot be cancelled by back press or outside touch, so only dismissProgress
     * closes it.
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
     * Acts only if the stored dialog is showing, and dismisses it 1000 ms later. Any failure
     * during that dismissal is ignored.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {

                new android.os.Handler().postDelayed(
                        new Runnable() {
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
     * Inflates the bottom menu into toolbar_area, binds the main menu and the sub-panels, and
     * routes their clicks and seek events to this fragment before filling the brush list.
     */
    public void InflatingBottomMenu() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = layoutInflater.inflate(R.layout.shimmer_result_menu, toolbar_area, false);
            toolbar_area.addView(MainMenu);


            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Brush = (LinearLayout) MainMenu.findViewById(R.id.fragment_Brush);

            recycler_view = (RecyclerView) MainMenu.findViewById(R.id.recycler_view);

            LL_Brush = (LinearLayout) MainMenu.findViewById(R.id.LL_Brush);
            LL_frames = (LinearLayout) MainMenu.findViewById(R.id.LL_frames);

            LL_BrushOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_BrushOpacity);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

            LL_Brush.setOnClickListener(this);
            LL_BrushOpacity.setOnClickListener(this);
            LL_frames.setOnClickListener(this);

            seekbar.setOnSeekBarChangeListener(this);

            BindBrushData();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void BindBrushData() {

        // The third argument turns on reverse layout, so the list starts from the end side and the
        // first brush appears at that end.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        ArrayList<Data_Model> arrayList = new ArrayList<>();

        for (int j = 0; j < brush.length; j++) {
            arrayList.add(new Data_Model(brush[j]));
        }

        BrushShapeAdapter brushShapeAdapter = new BrushShapeAdapter(arrayList, getActivity());

        recycler_view.setAdapter(brushShapeAdapter);


    }

    /**
     * Stamps the chosen brush bitmap at every point in CommonUtilities.mPositions on a blank
     * canvas of canvasWidth x canvasHeight. Each point is the stamp's top-left, and the paint
     * alpha is out of 255, so 100 is about 39 percent opaque. A position outside 0 to 4 falls back
     * to the same look as 0. The result then becomes the new mask and the composite is rebuilt.
     */
    public static void drawNewBrush(int position) {
        showProgress();
        Canvas singleUseCanvas = new Canvas();

        Bitmap b = Bitmap.createBitmap(CommonUtilities.canvasWidth, CommonUtilities.canvasHeight, Bitmap.Config.ARGB_8888);

        singleUseCanvas.setBitmap(b);

        Paint paint = new Paint();
        Bitmap mBitmapBrush;

        switch (position) {
            case 0:

                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 1);
                paint.setAlpha(100);
                break;
            case 1:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 6);
                paint.setAlpha(80);
                break;
            case 2:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 12);
                paint.setAlpha(60);
                break;
            case 3:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 18);
                paint.setAlpha(40);
                break;
            case 4:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 24);
                paint.setAlpha(20);
                break;

            default:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1, 1);
                paint.setAlpha(100);
                break;
        }


        for (SingleBrushDrawingView.Vector2 pos : CommonUtilities.mPositions) {
            singleUseCanvas.drawBitmap(mBitmapBrush, pos.x, pos.y, paint);
        }

        // Both references get the new bitmap, so any later opacity change starts from this brush,
        // not from the earlier one.
        CommonUtilities.FinalBitmap = brushMask = b;


        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * progress is a percentage. The alpha is computed as 255*progress first, then divided by 100
     * with integer division, so 10 gives 2550/100 = 25 and 100 gives 255. It applies to brushMask,
     * so each release starts again from the brush mask as drawn.
     */
    public static void drawNewBrushWithOpacity(int progress) {
        // Draws brushMask once into a new bitmap of the same size, scaled by paint alpha.
        // brushMask itself is left unchanged, and a progress of 0 gives a fully transparent mask.
        Bitmap b = Bitmap.createBitmap(brushMask.getWidth(), brushMask.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(255 * progress / 100);
        new Canvas(b).drawBitmap(brushMask, 0, 0, paint);
        CommonUtilities.FinalBitmap = b;

        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Every click from this fragment's views lands here and is dispatched by view id.
        switch (v.getId()) {
            // Opens the crop screen in MainContainer with EditFlag set to "true", replacing this
            // fragment.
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
                    // From the main menu the button captures the filtered render into FinalBitmap
                    // and moves on to the filters screen. From a sub-menu it acts as confirm and
                    // closes that menu through ManageBackPress.
                    if (Counter == 0) {
                        CommonUtilities.FinalBitmap = GPUImageViewBlend.capture();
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

            // Swaps the main menu out for the brush-shape list.
            case R.id.LL_Brush:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, recycler_view);
                    Counter = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The frames panel slides in on its own while the main menu stays visible, so closing
            // it later uses SingleflyOut.
            case R.id.LL_frames:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    SingleflyIn(DownloadFragment);
                    Counter = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Swaps the main menu out for the opacity panel with the seek bar.
            case R.id.LL_BrushOpacity:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, fragment_Brush);
                    Counter = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    /**
     * Static, so it can run without a fragment instance, using the fields FindControls set. It
     * always restores the next icon first. Counter 1 to 3 closes the open panel and returns
     * Counter to 0, 0 asks whether to reset all changes, and any other value does nothing more.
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
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // On confirm, the editing activity is finished and the stored
                                // brush points and the mask are cleared, so the main screen starts
                                // without them.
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
        }

    }

    /**
     * Plays the exit animation on view. When it ends, view is hidden and viewFlyIn is started with
     * the entry animation and made visible, so the two panels never animate at once.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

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
     * Like flyOut, but nothing replaces the hidden view.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Only plays the entry animation. The caller sets visibility, as flyOut does right after
     * calling it.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();

            }

        });
    }

    /**
     * Unlike flyIn, it makes the view visible itself, when the entry animation ends.
     */
    private static void SingleflyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Creates the interstitial with the configured placement id and this fragment as listener,
     * then starts loading. onAdLoaded shows it once it arrives.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Load ads into Interstitial Ads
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

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown as soon as loading finishes, with no check on the fragment's state.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
