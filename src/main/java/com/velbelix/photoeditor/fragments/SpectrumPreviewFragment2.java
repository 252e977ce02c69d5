/*
 * Shows the downloadable templates stored in the local database as swipeable cards, with a banner
 * ad under them. Each card shows a local preview when the template's bg.jpg is on external
 * storage, or else loads a remote preview, and puts a blurred copy of that preview behind it.
 * Tapping a card's progress button adds its position to the shared stack queue. A DownloadManager
 * download runs for one queue entry at a time, and the receiver unzips the template, rebuilds the
 * pages and starts the next entry. Tapping the fab on an installed template stores its names in
 * AppPrefs and opens the gallery through MainActivity.
 */
package com.velbelix.photoeditor.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.bean.ShimmerBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own interstitial listener, so loadInterstitialAd leads to onAdLoaded, which shows
 * the ad as soon as it arrives.
 */
public class SpectrumPreviewFragment2 extends Fragment implements InterstitialAdListener {
    /**
     * Filled once in onCreateView, and the same list object is handed to the adapter, so getCount
     * and the download code index the same rows.
     */
    ArrayList<ShimmerBean> arrayList;
    ViewPager viewPager;
    LinearLayout template_container;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    CustomPagerAdapter customPagerAdapter;
    /**
     * Request of the most recent enqueue; the receiver later changes its description.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the download at the head of stack; the receiver queries only this
     * id.
     */
    long downloadvalue;
    /**
     * Root of external storage, used by the receiver to find the downloaded zip and the unzip
     * target.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Set by Download: ZipName is only trimmed, while DIRName also has each space replaced by %20
     * for the URL.
     */
    String DIRName, ZipName;
    /**
     * Positions waiting for download in tap order, with no duplicates; index 0 is the one running
     * now.
     */
    ArrayList<Integer> stack;
    private InterstitialAd interstitialAd;
    AdView adView;

    public SpectrumPreviewFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shimmer_fragment_preview, container, false);
        // Must run first, because it creates arrayList, which the next line fills.
        FindControls(rootView);
        arrayList.addAll(databaseAdapter.getAllShimmerData());
        customPagerAdapter = new CustomPagerAdapter(getActivity(), arrayList);
        viewPager.setAdapter(customPagerAdapter);
        stack = new ArrayList<Integer>();

        //-----------------------------------------------------------
        //            To add addmob
        //-----------------------------------------------------------
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner joins the container only once it has loaded, so a failed load leaves the
        // container as it was.
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first keeps at most one banner in the container if loading fires
                    // more than once.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //End Addmob
        return rootView;
    }

    /**
     * Creates the list and the preference and database helpers that onCreateView and the adapter
     * use afterwards.
     */
    private void FindControls(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        arrayList = new ArrayList<ShimmerBean>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
    }

    /**
     * An inner class, so its pages and download code share the fragment's stack, downloadManager,
     * request and id fields.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        private Activity activity;
        Display display;
        int height, width, mainImageHeight;
        /**
         * True while a download is in flight; taps made meanwhile only add to stack, and the
         * receiver clears the flag when stack empties.
         */
        boolean currentDownloadingFlag = false;

        public CustomPagerAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            mContext = context;
            arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // The image area gets 70% of display height and the text area 25%; for a 1920 px tall
            // display that is 1344 and 480 px.
            mainImageHeight = height * 70 / 100;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.shimmer_card_view_list2, collection, false);
            // Tag is the position as text, for example "3".
            layout.setTag("" + position);
            final ViewHolder holder = new ViewHolder(layout);
            try {
                holder.LL_Progress.setVisibility(View.VISIBLE);
                final String CategoryName = arrayList.get(position).getDirName().trim();
                // Escapes spaces for the preview URL, so "Summer Theme" becomes "Summer%20Theme".
                String NewCategoryName = CategoryName.replaceAll(" ", "%20");
                holder.txtThemeName.setText(CategoryName);
                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();

                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, not density-independent units.
                mainLayoutParams.setMargins(30, 50, 30, 50);
                holder.card_view.setLayoutParams(mainLayoutParams);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mainImageHeight);
                layoutParams.weight = 1.0f;

                holder.FL_MainImage.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height * 25 / 100);
                params.weight = 1.0f;

                holder.RL_TextArea.setLayoutParams(params);
                // The default state is not installed: progress button shown and fab hidden, until
                // the bg.jpg check below says otherwise.
                holder.fabProgressCircle.setVisibility(View.VISIBLE);
                holder.fab.setVisibility(View.GONE);

                if (CommonUtilities.isShimmerFileFound(pipname, "bg.jpg")) {
                    holder.fabProgressCircle.setVisibility(View.GONE);
                    holder.fab.setVisibility(View.VISIBLE);
                    holder.LL_Progress.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    Uri bmpUriFrame = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + pipname + "/preview.jpg"));

                    // Loads synchronously from the file, so the drawable can be read straight away
                    // for the blur.
                    holder.imageView.setImageURI(bmpUriFrame);
                    // No drawable when preview.jpg is missing or unreadable: the card then has no blur.
                    if (holder.imageView.getDrawable() != null) {
                        Bitmap bmp = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                        bmp = CommonUtilities.fastblur(bmp, 1f, 80);
                        holder.ThemeBlurImage.setImageBitmap(bmp);
                    }

                } else {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                    // Remote preview is download base, category, escaped directory, "/", and the
                    // small-preview name.
                    final String URL = appPrefs.getDownloadURL() + CommonUtilities.CategoryName + NewCategoryName + "/" + arrayList.get(position).getSmallpreview();
                    Picasso.with(mContext).load(URL).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Runs only after Picasso has set the image; onError leaves the
                            // progress overlay visible.
                            Bitmap bmp = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            bmp = CommonUtilities.fastblur(bmp, 1f, 80);
                            holder.ThemeBlurImage.setImageBitmap(bmp);
                            holder.LL_Progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
                // A page rebuilt while its template is queued or downloading keeps the spinning
                // progress button.
                if (stack.contains(position)) {
                    holder.fabProgressCircle.setVisibility(View.VISIBLE);
                    holder.fab.setVisibility(View.GONE);
                    holder.fabProgressCircle.show();
                }
                // Handlers read the position back from the view tag, not from the captured
                // argument.
                holder.fabProgressCircle.setTag("" + position);
                holder.fab.setTag("" + position);

                holder.fabProgressCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            holder.fabProgressCircle.show();
                            // A second tap on a queued template does not queue it twice.
                            if (!stack.contains(pos)) {
                                stack.add(pos);
                            }
                            // When a download is already running, the tap only queues; the
                            // receiver starts this one later in order.
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(pos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();
                            // Checked again at tap time, so the gallery opens only if the template
                            // is installed now.
                            if (CommonUtilities.isShimmerFileFound(pipname, "bg.jpg")) {
                                MainActivity.counter = 4;
                                MainActivity.Cat = 5;
                                MainActivity.pickFromGallery();
                                appPrefs.setPipName(pipname);
                                appPrefs.setFrameName("bg.jpg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception above, so the pager always gets a page for this
            // position.
            collection.addView(layout);
            return layout;
        }

        /**
         * Looks up each child view of a page once, so the handlers can capture them.
         */
        public class ViewHolder {
            private FABProgressCircle fabProgressCircle;
            protected ImageView imageView;
            protected ImageView ThemeBlurImage;
            FloatingActionButton fab;
            CardView card_view;
            TextView txtThemeName;
            private FrameLayout FL_MainImage, FL_BlurImageView, LL_Progress;
            RelativeLayout RL_TextArea;


            public ViewHolder(View v) {
                imageView = (ImageView) v.findViewById(R.id.ThemePreviewImage);
                ThemeBlurImage = (ImageView) v.findViewById(R.id.ThemeBlurImage);
                FL_MainImage = (FrameLayout) v.findViewById(R.id.FL_MainImage);
                FL_BlurImageView = (FrameLayout) v.findViewById(R.id.FL_BlurImageView);
                LL_Progress = (FrameLayout) v.findViewById(R.id.LL_Progress);
                card_view = (CardView) v.findViewById(R.id.card_view);
                fab = (FloatingActionButton) v.findViewById(R.id.fab);
                txtThemeName = (TextView) v.findViewById(R.id.txtThemeName);
                RL_TextArea = (RelativeLayout) v.findViewById(R.id.RL_TextArea);
                fabProgressCircle = (FABProgressCircle) v.findViewById(R.id.fabProgressCircle);
            }
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the exact view that instantiateItem added and returned.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        /**
         * Makes sure the temp folder exists, enqueues the zip for stack entry pos, and registers
         * downloadReceiver to wait for it.
         */
        private void Download(int pos) {
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Keeps the trimmed, unescaped name in ZipName; the receiver builds the local zip path
            // from it.
            ZipName = arrayList.get(pos).getZipName().trim();
            String WithoutSpaceZipName = arrayList.get(pos).getZipName().trim();
            WithoutSpaceZipName = WithoutSpaceZipName.replaceAll(" ", "%20");
            DIRName = arrayList.get(pos).getDirName().trim();
            DIRName = DIRName.replaceAll(" ", "%20");
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + CommonUtilities.CategoryName + DIRName + "/" + WithoutSpaceZipName);
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data, not roaming; the zip goes to the temp folder under the escaped
            // name.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/", WithoutSpaceZipName);
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered again on each call; the receiver unregisters itself when a download ends.
            MainActivity.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Runs for every download-complete broadcast, but reads only the status of downloadvalue.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                // An empty cursor, such as for an unknown id, skips all handling; the cursor is
                // still closed.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String description = "Please Wait ...";
                        try {
                            request.setDescription(description);
                            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/" + ZipName);
                            // Unzips into the category folder, where isShimmerFileFound then finds
                            // bg.jpg, and then deletes the zip.
                            CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName);
                            boolean delete = file.delete();
                            if (!delete) {
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String description = "Download failed";
                        request.setDescription(description);
                    }
                    // Installed or not, the template leaves the queue and the next one starts;
                    // Download registers this receiver again for it.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        context.unregisterReceiver(this);
                        try {
                            // Takes the finished head position: with stack [2, 5], done is 2 and 5
                            // starts next.
                            int done = stack.remove(0);
                            customPagerAdapter.notifyDataSetChanged();
                            // Setting the adapter again rebuilds every page, so the finished card
                            // now shows its fab and local preview.
                            viewPager.setAdapter(customPagerAdapter);
                            viewPager.setCurrentItem(done, true);
                            // continue with the next queued download, if any
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached on every path through onReceive, so the cursor is always closed.
                cursor.close();
            }
        };
    }

    /**
     * Creates the interstitial with its placement key, makes this fragment its listener and starts
     * loading.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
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

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it has loaded.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
