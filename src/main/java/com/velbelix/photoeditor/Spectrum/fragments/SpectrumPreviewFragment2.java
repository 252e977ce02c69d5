/*
 * Shows theme cards in a horizontal pager, one per row read from the database. A card whose bg.jpg
 * is already on external storage shows its local preview and an apply button. Any other card loads
 * a remote small preview through Picasso and shows a download button. Download taps add card
 * positions to `stack`, and only one DownloadManager download runs at a time. Its completion
 * receiver unzips the archive, drops the finished position, rebuilds the pager and starts the next
 * queued position. The apply button stores the theme's names in prefs and hands off to
 * SpectrumResultFragment2's static methods.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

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

import com.facebook.ads.InterstitialAdListener;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.bean.ShimmerBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Besides hosting the pager, the fragment is its own interstitial ad listener; of the callbacks,
 * only onAdLoaded does anything.
 */
public class SpectrumPreviewFragment2 extends Fragment implements InterstitialAdListener {

    AppPrefs appPrefs;
    ViewPager viewPager;
    DatabaseAdapter databaseAdapter;
    CustomPagerAdapter customPagerAdapter;
    ArrayList<ShimmerBean> arrayList;
    /**
     * Download queue of card positions in tap order, kept free of duplicates by the click handler;
     * index 0 is the position being downloaded, and the receiver removes it when that download
     * ends.
     */
    ArrayList<Integer> stack;
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Id returned by enqueue for the download in flight; the receiver queries DownloadManager with
     * it.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    /**
     * The request most recently built by Download; the receiver later calls setDescription on it.
     */
    DownloadManager.Request request;
    /**
     * DIRName is the trimmed directory name with spaces as %20, used only in the URL; ZipName is
     * the trimmed name kept with its spaces, and the receiver uses it to build the local zip path.
     */
    String DIRName, ZipName;

    public SpectrumPreviewFragment2() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.shimmer_fragment_preview2,
                container, false);
        // Must run before the next line, because it creates the list and the database adapter used
        // there.
        FindControls(rootView);

        arrayList.addAll(databaseAdapter.getAllShimmerData());

        // The adapter holds this same list instance, so getCount and every card read the rows
        // loaded just above.
        customPagerAdapter = new CustomPagerAdapter(getActivity(), arrayList);

        viewPager.setAdapter(customPagerAdapter);

        // The queue starts empty each time the view is created.
        stack=new ArrayList<Integer>();


        return rootView;
    }

    /**
     * Looks up the pager and creates the list, prefs and database helper that onCreateView relies
     * on.
     */
    private void FindControls(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        arrayList = new ArrayList<ShimmerBean>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

    }

    /**
     * Creates the interstitial with the key from CommonUtilities and starts loading it; with this
     * fragment as listener, onAdLoaded shows the ad as soon as it arrives.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Loads a new interstitial ad
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
    }

    /**
     * Shows the ad right away, so it appears as soon as loading finishes.
     */
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }


    /**
     * Builds one card per ShimmerBean and sizes its parts from the screen height taken once in the
     * constructor.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private Activity activity;
        private ArrayList<ShimmerBean> arrayList;

        Display display;
        int height, width;
        int mainImageHeight;


        /**
         * The context is cast to Activity to reach the window manager, so a context that is not an
         * Activity throws ClassCastException here.
         */
        public CustomPagerAdapter(Context context,
                                  ArrayList<ShimmerBean> shimmerList) {
            mContext = context;
            arrayList = shimmerList;

            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // The main image gets 70% of the screen height, for example 1920 * 70 / 100 = 1344
            // pixels.
            mainImageHeight = (height * 70) / 100;

        }


        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.shimmer_card_view_list2, collection, false);
            layout.setTag("" + position);

            // Each call builds a fresh holder for the newly inflated card; holders are not reused.
            final ViewHolder holder= new ViewHolder(layout);

            try {

                holder.LL_Progress.setVisibility(View.VISIBLE);

                // The trimmed name is the card title, and a copy with spaces as %20 goes into the
                // URL, for example "Blue Sky" becomes "Blue%20Sky".
                final String CategoryName = arrayList.get(position).getDirName().trim();
                final String NewCategoryName = CategoryName.replaceAll(" ", "%20");


                holder.txtThemeName.setText(CategoryName);

                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim();

                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Margins are set in raw pixels: 30 left and right, 50 top and bottom.
                mainLayoutParams.setMargins(30, 50, 30, 50);
                holder.card_view.setLayoutParams(mainLayoutParams);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mainImageHeight);
                layoutParams.weight = 1.0f;
                holder.FL_MainImage.setLayoutParams(layoutParams);

                // The text area takes 25% of the screen height, for example 1920 * 25 / 100 = 480
                // pixels.
                LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height * 25) / 100);
                layoutParamsText.weight = 1.0f;
                holder.RL_TextArea.setLayoutParams(layoutParamsText);

                // Default for a theme that is not installed: the progress circle serves as the
                // download button and the apply button is hidden.
                holder.fabProgressCircle.setVisibility(View.VISIBLE);
                holder.fab.setVisibility(View.GONE);

                // bg.jpg in the theme's directory counts as installed: the apply button replaces
                // the download button and the loader is hidden.
                if (CommonUtilities.isShimmerFileFound(pipname, "bg.jpg")) {

                    holder.fabProgressCircle.setVisibility(View.GONE);
                    holder.fab.setVisibility(View.VISIBLE);
                    holder.LL_Progress.setVisibility(View.GONE);

                    String path = Environment.getExternalStorageDirectory()
                            .toString();
                    // Local preview path: external storage root + SDCardPath + CategoryName +
                    // directory name + "/preview.jpg".
                    Uri bmpUriFrame = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + pipname + "/preview.jpg"));
                    holder.imageView.setImageURI(bmpUriFrame);

                    // No drawable when preview.jpg is missing or unreadable: the card then has no blur.
                    if (holder.imageView.getDrawable() != null) {
                        // Blurs the decoded preview into the background image view behind the
                        // card.
                        Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                        bitmap = CommonUtilities.fastblur(bitmap, 1.0f, 80);
                        holder.ThemeBlurImage.setImageBitmap(bitmap);
                    }
                } else {

                    holder.LL_Progress.setVisibility(View.VISIBLE);

                    // Remote preview URL: base from prefs + CategoryName + encoded directory +
                    // small preview file name; the loader stays visible until onSuccess hides it.
                    String URL = appPrefs.getDownloadURL() + CommonUtilities.CategoryName+NewCategoryName + "/" + arrayList.get(position).getSmallpreview();
                    Picasso.with(mContext)
                            .load(URL).into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                            // Runs only after Picasso has set the image, so the drawable holds the
                            // loaded preview to blur; onError leaves the loader showing.
                            Bitmap bitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();
                            bitmap = CommonUtilities.fastblur(bitmap, 1.0f, 80);
                            holder.ThemeBlurImage.setImageBitmap(bitmap);

                            holder.LL_Progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                // Positions still queued show a spinning circle again whenever their card is
                // rebuilt, including after the receiver resets the adapter.
                if (stack.contains(position)) {
                    holder.fabProgressCircle.setVisibility(View.VISIBLE);
                    holder.fab.setVisibility(View.GONE);
                    holder.fabProgressCircle.show();
                }

                holder.fabProgressCircle.setTag("" + position);
                holder.fab.setTag("" + position);

                holder.fabProgressCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The position comes from the tag set above, not from the captured
                            // loop variable.
                            int pos = Integer.parseInt(v.getTag().toString());
                            holder.fabProgressCircle.show();

                            if (!stack.contains(pos)) {

                                stack.add(pos);

                            }

                            // Starts a download only when none is running; otherwise the position
                            // waits in the queue until the receiver reaches it.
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

                            // Installation is checked again at tap time, so the apply button does
                            // nothing if bg.jpg has gone since the card was built.
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim();

                            if (CommonUtilities.isShimmerFileFound(pipname, "bg.jpg")) {

                                appPrefs.setPipName(pipname);
                                appPrefs.setFrameName("bg.jpg");

                                // These static calls run in this order: show progress, mask with
                                // the chosen directory, then adjust back handling.
                                SpectrumResultFragment2.showProgress();
                                SpectrumResultFragment2.doMasking(pipname);
                                SpectrumResultFragment2.ManageBackPress();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The card is added and returned even if binding threw, so the pager always gets a
            // view for the position.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view returned by instantiateItem, which is the object the pager passes
            // back.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * Set true by the first download tap and reset only by the receiver when the queue
         * empties.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Downloads the zip for one position into the temp folder under the category path,
         * remembering the id and names that the receiver reads.
         */
        private void Download(int pos) {

            File direct = new File(Environment.getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/");

            if (!direct.exists()) {
                // The folder is created under the external storage root before DownloadManager
                // writes into the matching public directory.
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) SpectrumMainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            ZipName = arrayList.get(pos).getZipName().trim();

            String WithoutSpaceZipName = arrayList.get(pos).getZipName().trim().replaceAll(" ", "%20");
            DIRName = arrayList.get(pos).getDirName().trim().replaceAll(" ", "%20");

            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + CommonUtilities.CategoryName + DIRName + "/" + WithoutSpaceZipName);

            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data is allowed but not roaming; the notification stays visible
            // during the download and after it finishes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/", WithoutSpaceZipName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The returned id replaces the previous one, which is safe because a new download
            // starts only after the previous one has finished.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            // The receiver is registered on the main activity for each download and unregistered
            // inside itself once the download succeeds or fails.
            SpectrumMainActivity.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                // Completion broadcasts are filtered by downloadvalue, so only the status of the
                // download in flight is read.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(query);
                // If no row matches the id, nothing changes and the receiver stays registered.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    int status = cursor.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        String message = "Please Wait ...";

                        try {
                            request.setDescription(message);

                            // The zip is found under the static external root, the temp folder and
                            // ZipName.
                            File zipFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName + "temp/" + ZipName);

                            // Extracts into the category directory, the same base that the local
                            // preview path and the installed check use.
                            CommonUtilities.unzip(zipFile, path + CommonUtilities.SDCardPath + CommonUtilities.CategoryName);
                            boolean delete = zipFile.delete();

                            if (!delete){
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                    }
                    // Installed or not, the theme leaves the queue and the next one starts; Download
                    // registers this receiver again for it.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        context.unregisterReceiver(this);
                        try {
                            // Takes the finished position off the queue head; setting the adapter
                            // again rebuilds every card so that one re-checks installation, and
                            // the pager then scrolls to it.
                            int done = stack.remove(0);
                            customPagerAdapter.notifyDataSetChanged();
                            viewPager.setAdapter(customPagerAdapter);
                            viewPager.setCurrentItem(done, true);
                            // Continue with the next queued download, if any
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            }
                            else {
                                // Clearing the flag lets the next download tap start a download
                                // immediately.
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Runs whether or not a row was found, so the cursor is closed in every case.
                cursor.close();
            }
        };

        /**
         * Finds each card's subviews once so that instantiateItem and its click handlers share the
         * same references.
         */
        public class ViewHolder {
            protected ImageView imageView;
            protected ImageView ThemeBlurImage;
            private FrameLayout FL_MainImage;
            private FrameLayout FL_BlurImageView;
            private FrameLayout LL_Progress;
            CardView card_view;
            FloatingActionButton fab;
            TextView txtThemeName;
            RelativeLayout RL_TextArea;
            private FABProgressCircle fabProgressCircle;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                ThemeBlurImage = (ImageView) view.findViewById(R.id.ThemeBlurImage);
                FL_MainImage = (FrameLayout) view.findViewById(R.id.FL_MainImage);
                FL_BlurImageView = (FrameLayout) view.findViewById(R.id.FL_BlurImageView);
                LL_Progress = (FrameLayout) view.findViewById(R.id.LL_Progress);
                card_view = (CardView) view.findViewById(R.id.card_view);
                fab = (FloatingActionButton) view.findViewById(R.id.fab);
                txtThemeName = (TextView) view.findViewById(R.id.txtThemeName);
                RL_TextArea = (RelativeLayout) view.findViewById(R.id.RL_TextArea);
                fabProgressCircle = (FABProgressCircle) view.findViewById(R.id.fabProgressCircle);

            }

        }



    }

    /**
     * External storage root, resolved once when the class loads; the receiver builds the zip and
     * extraction paths from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

}
