/*
 * Builds the home screen: a banner ad, a header in a custom font, and one tab for each category
 * read from the database. Each tab is a PipFragment whose arguments carry its index and category
 * title. SmartTabLayout is bound to the ViewPager so the tab strip follows swipes.
 */
package com.velbelix.photoeditor.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velbelix.photoeditor.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.velbelix.photoeditor.Utils.AddOptimization;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;
import com.velbelix.photoeditor.bean.Directories;

import java.util.ArrayList;

public class TabFragment extends Fragment {
    ArrayList<Directories> arrayList;
    DatabaseAdapter databaseAdapter;
    RelativeLayout RL_BannerAd;
    LinearLayout LL_Done;

    public TabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        getActivity().setTitle(R.string.app_name);

        AddOptimization.loadADAudiounce();

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        // Added to RL_BannerAd only after the ad has loaded.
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
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        // Paths inside assets are case-sensitive, so the file must be named exactly
        // fonts/harington.TTF.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/harington.TTF");
        txtHeaderName.setTypeface(tf);

        LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        // The done area starts hidden on this screen.
        LL_Done.setVisibility(View.GONE);

        arrayList = new ArrayList<Directories>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList.addAll(databaseAdapter.getAllCategoryName());
        final ViewGroup tab = (ViewGroup) rootView.findViewById(R.id.tab);
        // Must come before viewpagertab is looked up, because that view exists only inside this
        // inflated layout.
        tab.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tab, false));

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        for (int i = 0; i < arrayList.size(); i++) {
            Bundle bundle = new Bundle();
            // The index is stored as a string, for example "0", so PipFragment must read it with
            // getString.
            bundle.putString("Position", "" + i);
            bundle.putString("Title", arrayList.get(i).getCategoryName());
            // The category name is both the tab label and the Title argument; an empty category
            // table gives no tabs.
            pages.add(FragmentPagerItem.of(arrayList.get(i).getCategoryName(), PipFragment.class, bundle));
        }

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tab strip builds its tabs from the pager's adapter.
        viewPagerTab.setViewPager(viewPager);
        return rootView;
    }
}
