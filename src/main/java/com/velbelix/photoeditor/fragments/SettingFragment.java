/*
 * Shows the "More Apps" list and offers a button back to MainFragment. The list holds
 * DatabaseAdapter's today's app data followed by the stored app data, reversed as one list and
 * shown with SettingAdapter. Its interstitial methods load an AdMob ad and fall back once to a
 * Facebook ad, or the other way round, with AddLoadedCounter limiting it to a single switch.
 */
package com.velbelix.photoeditor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.adapter.SettingAdapter;
import com.velbelix.photoeditor.bean.AppDataBeans;

import java.util.ArrayList;
import java.util.Collections;

public class SettingFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {
    RelativeLayout RL_BannerAd;
    LinearLayout LL_Done;
    DatabaseAdapter databaseAdapter;
    ListView listView;
    View view;
    ArrayList<AppDataBeans> appDataBeansArrayList;
    private SettingAdapter settingsAdapter;
    public InterstitialAd interstitial;
    /**
     * Shared by both ad failure callbacks; once raised to 1 it blocks any further fallback.
     */
    int AddLoadedCounter = 0;
    ImageView imgButtonAdd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.setting, container, false);
        getActivity().setTitle("More Apps");
        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        imgButtonAdd = (ImageView) view.findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        // Reverses the combined list, e.g. today [A, B] and stored [C, D] give [D, C, B, A], so
        // the stored entries come first.
        Collections.reverse(appDataBeansArrayList);
        settingsAdapter = new SettingAdapter(getActivity(), R.layout.setting_list_item, appDataBeansArrayList);
        listView.setAdapter(settingsAdapter);
        return view;
    }

    /**
     * Creates and loads an AdMob interstitial and shows it when loaded; creation exceptions are
     * swallowed and loadAd is still called.
     */
    public void displayAdMobInAd(){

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
                // Only the first failure of either network starts the Facebook fallback.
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

    public void displayInterstitial() {
        try {

            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }


    }

    /**
     * This fragment is the listener, so onError and onAdLoaded below get the Facebook ad's
     * results.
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
        // Falls back to AdMob only if no switch has happened yet.
        if (AddLoadedCounter == 0) {
            AddLoadedCounter++;
            displayAdMobInAd();
        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial as soon as it loads.
        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Every click this fragment handles swaps MainContainer to a new MainFragment; the transaction
     * is not added to the back stack, so Back does not return here.
     */
    @Override
    public void onClick(View view) {
        MainFragment mainFragment = new MainFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
    }


}
