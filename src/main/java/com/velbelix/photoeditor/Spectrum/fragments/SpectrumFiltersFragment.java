/*
 * Edits CommonUtilities.bitmap: a GPUImageView shows the picture under one tone-curve or
 * screen-blend filter, or a blurred copy, and an overlay FrameLayout above it holds draggable
 * stickers and texts. Bottom panels are swapped through open and flyOut, and the static Counter
 * records the open panel, which onClick, onStopTrackingTouch and the activity's back handling
 * read. Sticker categories missing from storage are queued and fetched one at a time with
 * DownloadManager, and a broadcast receiver unzips each and starts the next. Saving captures the
 * filtered picture, draws the overlay scaled onto it and writes a PNG.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.adapter.ShimmerStickerAdapter;
import com.velbelix.photoeditor.Utils.AddOptimization;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.GalleryView;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.bean.StickerBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The photo editor: curves, blur, stickers, text and blend over CommonUtilities.bitmap, saved to My
 * Work. SpectrumMainActivity.onBackPressed closes its panels by the Counter values set here.
 */
public class SpectrumFiltersFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The open panel: 0 main menu, 1 curves, 2 blur, 3 sticker categories, 5 text, 7 text blur,
     * 8 fonts, 9 stickers, 10 blend, 11 sticker download.
     */
    public static int Counter = 0;
    /**
     * Static so the activity and adapters can reach them; every onCreateView assigns them again.
     */
    public static ImageView imgButtonImage;
    public static LinearLayout MainContainer, MainMenu, LL_MainMenu, fragment_Blur, LL_TextMainLayout;
    public static RecyclerView curveList, Sticker_Category_recycler_view, Sticker_recycler_view, Fonts_recycler_view, blend_List;
    public static FrameLayout DownloadFragment;
    public static ShimmerStickerAdapter stickerAdapter;
    /** Holds the stickers and texts; it covers exactly the picture. */
    private static FrameLayout FL_Overlay;
    /** The text that the fonts and the text blur apply to: the last one added or touched. */
    private static TextView txtSelected;

    /**
     * Which list a RowAdapter shows; its bind, its count and onRowClick all switch on this value.
     */
    private static final int CURVES = 0, CATEGORIES = 1, FONTS = 2, BLEND = 3;
    /**
     * Row i of the curve list is named here and shaped by CURVE_POINTS[i].
     */
    private static final String[] CURVE_NAMES = {"Normal", "Bright", "Dark", "Contrast", "Fade"};
    /** Control points (x, y pairs in 0..1) of the RGB composite curve of each preset. */
    private static final float[][] CURVE_POINTS = {{0f, 0f, 1f, 1f}, {0f, 0f, 0.5f, 0.65f, 1f, 1f},
            {0f, 0f, 0.5f, 0.35f, 1f, 1f}, {0f, 0f, 0.25f, 0.15f, 0.75f, 0.85f, 1f, 1f}, {0f, 0.15f, 1f, 0.9f}};
    /**
     * Platform family names, appended after the asset font files.
     */
    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace"};

    private GPUImageView gpuImageView;
    private FrameLayout FL_Image;
    private EditText edtText;
    private TextView txtDownloadName, txtDownloading;
    private RowAdapter categoryAdapter;
    private ArrayList<StickerBeans> categories;
    private List<String> fonts;
    /**
     * Count of files read from assets/fonts: font positions below it are asset files, the rest
     * come from FAMILIES. Example: three asset files make positions 0..2 assets and 3..5
     * sans-serif, serif, monospace.
     */
    private int assetFonts;
    /**
     * Parallel arrays by blend row: the thumbnail listed and the full image blended.
     */
    private int[] blendThumbs = new int[37], blendImages = new int[37];
    private DatabaseAdapter databaseAdapter;
    private AppPrefs appPrefs;
    private DownloadManager downloadManager;
    /** Sticker categories waiting for download; the head is the one downloading. */
    private ArrayList<String> queue = new ArrayList<>();
    /**
     * Id of the request for the queue's head; the receiver ignores completions of any other id.
     */
    private long downloadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.spectrum_filters_fragment, container, false);
        // Static state outlives the view, so it is reset here: main menu showing, no text
        // selected.
        Counter = 0;
        txtSelected = null;
        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());
        ((TextView) v.findViewById(R.id.txtHeaderName)).setText("Photo Editor");
        imgButtonImage = (ImageView) v.findViewById(R.id.imgButtonImage);
        MainContainer = (LinearLayout) v.findViewById(R.id.EditorContainer);
        MainMenu = (LinearLayout) v.findViewById(R.id.MainMenu);
        LL_MainMenu = (LinearLayout) v.findViewById(R.id.LL_MainMenu);
        fragment_Blur = (LinearLayout) v.findViewById(R.id.fragment_Blur);
        LL_TextMainLayout = (LinearLayout) v.findViewById(R.id.LL_TextMainLayout);
        DownloadFragment = (FrameLayout) v.findViewById(R.id.DownloadFragment);
        txtDownloadName = (TextView) v.findViewById(R.id.txtDownloadName);
        txtDownloading = (TextView) v.findViewById(R.id.txtDownloading);
        edtText = (EditText) v.findViewById(R.id.edtText);
        FL_Image = (FrameLayout) v.findViewById(R.id.FL_Image);
        FL_Overlay = (FrameLayout) v.findViewById(R.id.FL_Overlay);
        gpuImageView = (GPUImageView) v.findViewById(R.id.GPUImageViewFilter);
        gpuImageView.setImage(CommonUtilities.bitmap);
        ((SeekBar) v.findViewById(R.id.seekbarBlur)).setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.imgButtonImage, R.id.txtCurves, R.id.txtBlur, R.id.txtStickers, R.id.txtText,
                R.id.txtBlend, R.id.txtAddText, R.id.txtFont, R.id.txtTextBlur, R.id.imgDownload}) {
            v.findViewById(id).setOnClickListener(this);
        }
        // The picture area takes the photo's shape, so the overlay maps onto the photo when saving.
        v.findViewById(R.id.FL_Picture).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Refits only when the width or height changed, so repeated layouts of the same
                // size post no new params.
                if (r - l != or - ol || b - t != ob - ot) {
                    fitPicture(r - l, b - t);
                }
            }
        });

        curveList = list(v, R.id.curveList, new RowAdapter(CURVES, Arrays.asList(CURVE_NAMES)));
        // Category rows keep the order of categories, so one position indexes both the names and
        // the beans.
        categories = databaseAdapter.getStickerCategories();
        ArrayList<String> names = new ArrayList<>();
        for (StickerBeans bean : categories) {
            names.add(bean.getSticker());
        }
        categoryAdapter = new RowAdapter(CATEGORIES, names);
        Sticker_Category_recycler_view = list(v, R.id.Sticker_Category_recycler_view, categoryAdapter);
        stickerAdapter = new ShimmerStickerAdapter(new ArrayList<StickerBeans>(), getActivity());
        Sticker_recycler_view = list(v, R.id.Sticker_recycler_view, stickerAdapter);
        fonts = new ArrayList<>();
        try {
            // On failure the list keeps only the families and assetFonts stays 0.
            fonts.addAll(Arrays.asList(getActivity().getAssets().list("fonts")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        assetFonts = fonts.size();
        fonts.addAll(Arrays.asList(FAMILIES));
        Fonts_recycler_view = list(v, R.id.Fonts_recycler_view, new RowAdapter(FONTS, fonts));
        // The overlays that SpectrumResultFragment2 lists: index 0 clears, then ovp1..36 over ov1..36.
        blendThumbs[0] = R.drawable.ic_start;
        blendImages[0] = R.drawable.ic_full_transperent;
        for (int i = 1; i < 37; i++) {
            // getIdentifier returns 0 when no drawable has that name.
            blendThumbs[i] = getResources().getIdentifier("ovp" + i, "drawable", getActivity().getPackageName());
            blendImages[i] = getResources().getIdentifier("ov" + i, "drawable", getActivity().getPackageName());
        }
        // The blend adapter gets no names; its rows come from blendThumbs.
        blend_List = list(v, R.id.blend_List, new RowAdapter(BLEND, null));

        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver lives with the view: registered here and unregistered in onDestroyView.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    private RecyclerView list(View root, int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Sizes FL_Image to the largest box with the bitmap's aspect that fits the area, centred.
     * Example: a 2000x1000 bitmap in 1080x1500 gives scale min(0.54, 1.5) = 0.54, so 1080x540.
     */
    private void fitPicture(int width, int height) {
        Bitmap bitmap = CommonUtilities.bitmap;
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), Gravity.CENTER);
        // Posted, since this runs inside a layout pass.
        FL_Image.post(new Runnable() {
            @Override
            public void run() {
                FL_Image.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // On the main menu the header button saves; in any panel it goes through the
                // activity's back handling, which closes that panel.
                if (Counter == 0) {
                    save();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.txtCurves:
                // Curves and blend replace MainMenu, blur, stickers and text replace LL_MainMenu,
                // and text blur and fonts replace the text panel.
                open(MainMenu, curveList, 1);
                break;
            case R.id.txtBlur:
                open(LL_MainMenu, fragment_Blur, 2);
                break;
            case R.id.txtStickers:
                open(LL_MainMenu, Sticker_Category_recycler_view, 3);
                break;
            case R.id.txtText:
                open(LL_MainMenu, LL_TextMainLayout, 5);
                break;
            case R.id.txtBlend:
                open(MainMenu, blend_List, 10);
                break;
            case R.id.txtTextBlur:
                open(LL_TextMainLayout, fragment_Blur, 7);
                break;
            case R.id.txtFont:
                open(LL_TextMainLayout, Fonts_recycler_view, 8);
                break;
            case R.id.txtAddText:
                String text = edtText.getText().toString().trim();
                // Text is trimmed, so blank input only shows the toast.
                if (text.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter a text", Toast.LENGTH_SHORT).show();
                    break;
                }
                TextView textView = new TextView(getActivity());
                textView.setText(text);
                textView.setTextSize(30);
                textView.setTextColor(Color.WHITE);
                addOver(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The new text becomes the target of fonts and text blur until another text is
                // touched.
                txtSelected = textView;
                edtText.setText("");
                break;
            case R.id.imgDownload:
                String category = txtDownloadName.getText().toString();
                // A category is queued once; downloading starts only if the queue was empty.
                // Example: tapping A then B gives [A], which downloads A, then [A, B]; A's
                // completion removes A and downloads B.
                if (!queue.contains(category)) {
                    queue.add(category);
                    if (queue.size() == 1) {
                        download();
                    }
                }
                // The label shows even for a category already queued.
                txtDownloading.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The header button turns into a check mark while a panel is open; Counter is set at once,
     * before the slide finishes.
     */
    private void open(View out, View in, int counter) {
        imgButtonImage.setImageResource(R.drawable.ic_true);
        flyOut(out, in);
        Counter = counter;
    }

    private void onRowClick(int list, int position) {
        switch (list) {
            case CURVES:
                // Pairs become PointF control points; Bright's six numbers give (0,0), (0.5,0.65),
                // (1,1), lifting the mid-tones.
                float[] xy = CURVE_POINTS[position];
                PointF[] points = new PointF[xy.length / 2];
                for (int i = 0; i < points.length; i++) {
                    points[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
                }
                GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
                curveFilter.setRgbCompositeControlPoints(points);
                // setFilter replaces the previous filter, so a curve and a blend never combine.
                gpuImageView.setFilter(curveFilter);
                break;
            case BLEND:
                GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
                // The overlay is decoded on every tap and becomes the filter's second input image.
                blendFilter.setBitmap(BitmapFactory.decodeResource(getResources(), blendImages[position]));
                gpuImageView.setFilter(blendFilter);
                break;
            case FONTS:
                // With no selected text a font tap does nothing.
                if (txtSelected != null) {
                    // Positions below assetFonts load files under assets/fonts; the rest are
                    // family names.
                    String font = fonts.get(position);
                    txtSelected.setTypeface(position < assetFonts
                            ? Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + font)
                            : Typeface.create(font, Typeface.NORMAL));
                }
                break;
            case CATEGORIES:
                StickerBeans bean = categories.get(position);
                // A category already on storage opens its stickers (panel 9); otherwise the
                // download panel (11) opens with its name, and the label shows whether it is
                // queued.
                if (CommonUtilities.isStickersFileFound(bean.getSticker(), bean.getImages())) {
                    // The shared adapter's list is refilled in place, then notified.
                    stickerAdapter.dataSet.clear();
                    stickerAdapter.dataSet.addAll(databaseAdapter.getStickersByCategory(bean.getSticker()));
                    stickerAdapter.notifyDataSetChanged();
                    open(Sticker_Category_recycler_view, Sticker_recycler_view, 9);
                } else {
                    txtDownloadName.setText(bean.getSticker());
                    txtDownloading.setVisibility(queue.contains(bean.getSticker()) ? View.VISIBLE : View.GONE);
                    open(MainContainer, DownloadFragment, 11);
                }
                break;
        }
    }

    /** Releasing the bar blurs the text's shadow in the text panel (7), else the picture (0 restores it). */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int radius = seekBar.getProgress();
        if (Counter == 7) {
            if (txtSelected != null) {
                txtSelected.setShadowLayer(radius, 0, 0, Color.BLACK);
            }
        } else {
            // Radius 0 shows the source unchanged; any other value blurs CommonUtilities.bitmap,
            // not the view's current image.
            gpuImageView.setImage(radius == 0 ? CommonUtilities.bitmap : CommonUtilities.fastblur(CommonUtilities.bitmap, 1f, radius));
        }
    }

    /**
     * Nothing happens while dragging; only the release in onStopTrackingTouch applies the value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Draws the picture as shown (filter, blur) and the overlay scaled onto it into My Work, then opens GalleryView. */
    private void save() {
        try {
            // capture() renders the picture with its current filter; the mutable copy lets the
            // overlay be drawn onto it.
            Bitmap picture = gpuImageView.capture().copy(Bitmap.Config.ARGB_8888, true);
            // An overlay not yet laid out has size 0 and is skipped, which also avoids dividing by
            // zero.
            if (FL_Overlay.getWidth() > 0 && FL_Overlay.getHeight() > 0) {
                Canvas canvas = new Canvas(picture);
                // Maps overlay coordinates to picture pixels; because fitPicture keeps the photo's
                // aspect, a 1080x540 overlay over a 2000x1000 capture scales by about 1.85 both
                // ways.
                canvas.scale(picture.getWidth() / (float) FL_Overlay.getWidth(), picture.getHeight() / (float) FL_Overlay.getHeight());
                FL_Overlay.draw(canvas);
            }
            File dir = new File(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + "MyWork/");
            dir.mkdirs();
            // The millisecond timestamp gives each save its own name.
            FileOutputStream out = new FileOutputStream(new File(dir, "Photo_" + System.currentTimeMillis() + ".png"));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            startActivity(new Intent(getActivity(), GalleryView.class));
            // The editor closes after handing over to the gallery.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, in capture or in writing, leaves the editor open with this toast.
            Toast.makeText(getActivity(), "The picture could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /** Lays a sticker over the picture, a third of its width. */
    public static void AddSticker(Bitmap bitmap) {
        ImageView imageView = new ImageView(FL_Overlay.getContext());
        imageView.setImageBitmap(bitmap);
        // Width is a third of the overlay, or the bitmap's own width before layout; height keeps
        // the aspect. Example: a 900-wide overlay and a 400x200 sticker give 300x150.
        int width = FL_Overlay.getWidth() > 0 ? FL_Overlay.getWidth() / 3 : bitmap.getWidth();
        addOver(imageView, new FrameLayout.LayoutParams(width, width * bitmap.getHeight() / bitmap.getWidth(), Gravity.CENTER));
    }

    private static void addOver(View view, FrameLayout.LayoutParams params) {
        // Every overlay child shares one drag listener.
        view.setOnTouchListener(drag);
        FL_Overlay.addView(view, params);
    }

    /** Moves a sticker or text with the finger. */
    private static final View.OnTouchListener drag = new View.OnTouchListener() {
        // Offset from the finger's raw screen position to the view's position, fixed at
        // ACTION_DOWN.
        float dx, dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen-based, so they stay steady while the view itself
                // moves under the finger.
                dx = v.getX() - event.getRawX();
                dy = v.getY() - event.getRawY();
                if (v instanceof TextView) {
                    txtSelected = (TextView) v;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example: a view at x=100 pressed at raw 250 gives dx=-150; the finger at 300
                // puts the view at 150.
                v.setX(event.getRawX() + dx);
                v.setY(event.getRawY() + dy);
            }
            // Returning true claims the gesture, so the MOVE events that follow reach this
            // listener.
            return true;
        }
    };

    /** Shows the interstitial that AddOptimization loaded, if any. */
    public static void displayAds() {
        AddOptimization.displayInterstitial();
    }

    /**
     * Slides out away and hides it, then shows in, sliding up. A hidden out runs no animation, so
     * in then shows at once.
     */
    public static void flyOut(final View out, final View in) {
        if (out.getVisibility() != View.VISIBLE) {
            out.clearAnimation();
            flyIn(in);
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(out.getContext(), R.anim.holder_bottom_back_fast);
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
                out.clearAnimation();
                // out is hidden only when its slide ends, and only then does in slide up.
                out.setVisibility(View.GONE);
                flyIn(in);
            }
        });
        out.startAnimation(animation);
    }

    private static void flyIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.holder_bottom_fast));
    }

    /** Downloads the queue's head, server Stickers/<category>.zip, into SDCardPath temp/. */
    private void download() {
        String zip = queue.get(0) + ".zip";
        // Creates the temp folder the request writes into.
        new File(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + "temp/").mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appPrefs.getDownloadURL() + "Stickers/" + zip));
        // Wi-Fi or mobile data, not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Stickers Downloading")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "temp/", zip);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is what the receiver matches completions against.
        downloadId = downloadManager.enqueue(request);
    }

    /** Unzips a finished pack under SDCardPath (Stickers/<category>/...), then starts the next one. */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completions of other downloads are skipped; an intent with no id extra falls back to
            // downloadId and so matches.
            if (queue.isEmpty() || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId) != downloadId) {
                return;
            }
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // An empty cursor gives 0, which is neither success nor failure, so the receiver
            // returns.
            int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
            cursor.close();
            // Only a final status moves on; any other leaves the head queued.
            if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                return;
            }
            // The head is removed before unzipping, so a failed pack is not retried unless
            // download is tapped again.
            String category = queue.remove(0);
            File zip = new File(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + "temp/" + category + ".zip");
            try {
                if (status == DownloadManager.STATUS_FAILED) {
                    throw new IOException("Download failed");
                }
                // Unzips into the SDCardPath root, so the pack's own folders place the stickers.
                CommonUtilities.unzip(zip, Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, category + ": download failed", Toast.LENGTH_SHORT).show();
            }
            // The zip is deleted after success and failure alike.
            zip.delete();
            if (!queue.isEmpty()) {
                download();
            }
            // The label hides only if the download panel still shows this category.
            if (category.equals(txtDownloadName.getText().toString())) {
                txtDownloading.setVisibility(View.GONE);
            }
            // Rebinding the categories refreshes each row's download badge from storage.
            categoryAdapter.notifyDataSetChanged();
        }
    };

    /** A horizontal list of words (curves, sticker categories, fonts) or of overlay thumbnails (blend). */
    private class RowAdapter extends RecyclerView.Adapter<RowAdapter.Holder> {
        /**
         * Which list this is, one of CURVES, CATEGORIES, FONTS or BLEND.
         */
        private final int list;
        private final List<String> names;

        RowAdapter(int list, List<String> names) {
            this.list = list;
            this.names = names;
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Blend rows use an image card; all other lists use a text row.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                    list == BLEND ? R.layout.pip_tab_image_card_row : R.layout.filters_text_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            if (list == BLEND) {
                ((ImageView) holder.itemView.findViewById(R.id.imgPIPFramePreview)).setImageResource(blendThumbs[position]);
            } else {
                // In the text layout the row's root view is the TextView itself.
                TextView textView = (TextView) holder.itemView;
                textView.setText(names.get(position));
                // A sticker category not yet on storage shows the download badge.
                boolean missing = list == CATEGORIES && !CommonUtilities.isStickersFileFound(
                        categories.get(position).getSticker(), categories.get(position).getImages());
                // A present category gets 0, which clears a badge that a recycled row may still
                // carry.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, missing ? R.drawable.ic_download : 0, 0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a row that moved after binding still maps to its
                    // item.
                    onRowClick(list, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Blend has 37 rows: slot 0, then ovp1..36.
            return list == BLEND ? blendThumbs.length : names.size();
        }
    }
}
