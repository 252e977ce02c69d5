/*
 * Shows a three-column grid of picture-in-picture frame themes for the category passed in the
 * "Title" argument, and downloads and unpacks a theme when its tile is tapped. Each tile uses a
 * local preview once the theme's s_frame.png and s_mask.png exist on storage, and otherwise a
 * remote preview loaded with Picasso. Tapping an installed tile hands off to MainActivity's
 * gallery picker. Downloads run one at a time: tapped positions queue in the fragment's stack
 * list, Download enqueues a DownloadManager request, and downloadReceiver unzips the result,
 * removes the head of the queue and starts the next. AdMob and Facebook interstitials fall back to
 * each other once, through AddLoadedCounter.
 */
package com.velbelix.photoeditor.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.bean.Directories;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PipFragment extends Fragment implements InterstitialAdListener {

    public InterstitialAd interstitial;
    /**
     * Shared by the AdMob and Facebook failure callbacks; the first failure raises it to 1, so at
     * most one switch to the other network happens per fragment instance.
     */
    int AddLoadedCounter = 0;
    AdView adView;
    private com.facebook.ads.InterstitialAd interstitialAd;
    RelativeLayout adViewContainer;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    public GridAdapter gridAdapter;
    String CategoryName;
    GridLayoutManager gridLayoutManager;
    ArrayList<Directories> arrayList;
    LinearLayout LL_Done;
    private static String name;
    RecyclerView mainPip;
    /**
     * Positions waiting for download, in tap order; index 0 is the download in progress,
     * onBindViewHolder shows a progress overlay for every position in it, and downloadReceiver
     * removes index 0 when a download ends.
     */
    ArrayList<Integer> stack;
    /**
     * downloadManager, downloadvalue and pipname hold the in-flight download; Download writes them
     * and downloadReceiver reads them, which stays consistent because only one download runs at a
     * time.
     */
    DownloadManager downloadManager;
    long downloadvalue;
    String pipname;
    /**
     * External storage root; joined with CommonUtilities.SDCardPath to find the temp archive and
     * the unzip destination.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    DownloadManager.Request request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // The category name comes from the "Title" argument and selects the rows from the
        // database; if the argument is missing, getArguments() or getString returns null and this
        // line throws.
        name = getArguments().getString("Title").toString();
        Log.e("Title", name);

        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        // The adapter reads stack only when binding or handling a click, which happens after this
        // view is returned.
        stack = new ArrayList<>();
        return rootView;
    }

    /**
     * Builds and loads an AdMob interstitial and shows it as soon as it loads; exceptions while
     * creating it are swallowed and loadAd is still called afterward.
     */
    public void displayAdMobInAd() {

        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);

        } catch (NullPointerException e) {

        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Falls back to the Facebook interstitial only on the first failure of either
                // network.
                if (AddLoadedCounter == 0) {
                    AddLoadedCounter++;
                    loadInterstitialAd();
                }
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

    /**
     * Shows the AdMob interstitial only if it has finished loading; any exception is ignored.
     */
    public void displayInterstitial() {
        try {

            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }


    }

    /**
     * Registers this fragment as listener, so onError and onAdLoaded below receive the Facebook
     * ad's results.
     */
    private void loadInterstitialAd() {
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
        // Falls back to AdMob only if no fallback has happened yet; otherwise the error ends the
        // ad attempt.
        if (AddLoadedCounter == 0) {
            AddLoadedCounter++;
            displayAdMobInAd();
        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown as soon as it loads, with no further check.
        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;
        private ArrayList<Directories> arrayList;

        public GridAdapter(Context context, ArrayList<Directories> _arrayList) {

            mContext = context;
            arrayList = _arrayList;

            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Integer 28 percent of the display width, e.g. 1080 * 28 / 100 = 302.
            w = ((width * 28) / 100);
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new GridAdapter.ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(GridAdapter.ViewHolder holder, int position) {

            try {
                // Spaces are encoded for the URL path, e.g. "Love Frames" becomes "Love%20Frames".
                String NewCategoryName = arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(position).getDirName();
                // Removes ".zip" so the name matches the folder the archive unpacks into, e.g.
                // "heart.zip" becomes "heart".
                pipname = pipname.trim().replaceAll(".zip", "");
                holder.download_icon.setVisibility(View.VISIBLE);

                // A theme counts as installed only when both s_frame.png and s_mask.png exist in
                // its folder; then the local s_smallpreview.jpg is shown and the download icon
                // hidden.
                if (CommonUtilities.isFileFound(pipname, "s_frame.png") && CommonUtilities.isFileFound(pipname, "s_mask.png")) {

                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.SDCardPath + pipname + "/s_smallpreview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {

                    // Remote preview URL: the stored download base, then "Themes/", the encoded
                    // category, "/" and the row's small preview file name.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);

                }
                // Shows the overlay for a tile that is queued or downloading, so it survives
                // rebinding.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);

                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The position is stored as a string tag and parsed back in onClick to find the
                // tapped row.
                holder.imageView.setTag(position + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim().replaceAll(".zip", "");

                            if (CommonUtilities.isFileFound(pipname, "s_frame.png") && CommonUtilities.isFileFound(pipname, "s_mask.png")) {
                                // Installed theme: sets MainActivity's static counter and Cat,
                                // opens the gallery picker and stores the theme folder name in
                                // AppPrefs.
                                MainActivity.counter = 4;
                                MainActivity.Cat = 3;
                                MainActivity.pickFromGallery();
                                appPrefs.setPipName(pipname);
                            } else {
                                // Skipping positions already queued keeps a repeated tap from
                                // downloading the same theme twice.
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                // Only the first tap while idle starts a download; later taps just
                                // queue, and downloadReceiver starts them in order.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }


                                // Shows the overlay at once on this holder instead of waiting for
                                // a rebind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position as view type gives each row its own type, so a ViewHolder is only
         * reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        /**
         * True from the first Download call until downloadReceiver empties the queue.
         */
        boolean currentDownloadingFlag = false;


        /**
         * Downloads one theme archive into the temp folder, keeping the DownloadManager id in
         * downloadvalue for downloadReceiver.
         */
        private void Download(final int position) {
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "temp/");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            CategoryName = arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            // Here the name keeps ".zip", as it is the archive's file name both on the server and
            // in temp/.
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "Themes/" + CategoryName + "/" + pipname);
            request = new DownloadManager.Request(downloadUri);

            // Allows Wi-Fi or mobile data but not roaming, and saves the archive under temp/ in
            // the public external directory with its server file name.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "temp/", pipname);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);


            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered for each download started; the receiver unregisters itself when it ends.
            MainActivity.activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * Runs on every ACTION_DOWNLOAD_COMPLETE broadcast while registered, and looks up the
         * download by downloadvalue, the id saved by the latest Download call.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            File file = new File(PipFragment.path + CommonUtilities.SDCardPath + "temp/" + pipname);
                            // Unpacks into SDCardPath, which creates the theme folder that
                            // isFileFound checks; the archive is then deleted.
                            CommonUtilities.unzip(file, PipFragment.path + CommonUtilities.SDCardPath);
                            boolean flag = file.delete();
                            if (!flag) {
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                    }

                    // Installed or not, start the next queued download, if any. Download registers
                    // this receiver again for it.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        // Unregistering before Download runs again keeps the receiver registered
                        // at most once.
                        context.unregisterReceiver(this);
                        try {
                            // remove(0) takes out the finished head by index, e.g. stack [4, 7]
                            // becomes [7] and Download(7) starts next.
                            stack.remove(0);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e) {
                        } finally {
                            // Rebinds every tile so a finished theme shows its local preview and
                            // its progress overlay hides.
                            gridAdapter.notifyDataSetChanged();

                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        };


    }
}
