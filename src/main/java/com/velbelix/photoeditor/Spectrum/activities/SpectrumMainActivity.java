/*
 * Hosts the Spectrum editing flow in one container, picks the first screen from MainActivity.Cat,
 * and routes the back key by which fragment currently fills R.id.MainContainer. On the brush
 * screen, or on the filters screen with no panel open, back asks for confirmation and then returns
 * to MainActivity, dropping the work. On the result screen, back is handed to
 * SpectrumResultFragment2.ManageBackPress. Inside the filters screen, back reads and rewrites the
 * static SpectrumFiltersFragment.Counter to close the open sub-panel one level at a time. All the
 * state involved is static and outlives each instance: the fields here, the fragment's panel
 * fields, and the stroke lists in SingleBrushDrawingView and CommonUtilities.
 */
package com.velbelix.photoeditor.Spectrum.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velbelix.photoeditor.DrawingView.SingleBrushDrawingView;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.fragments.SpectrumCropResultFragment2;
import com.velbelix.photoeditor.Spectrum.fragments.SpectrumFiltersFragment;
import com.velbelix.photoeditor.Spectrum.fragments.SpectrumResultFragment2;
import com.velbelix.photoeditor.Utils.AddOptimization;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;

public class SpectrumMainActivity extends FragmentActivity {

    /**
     * Static, so it belongs to the class rather than any one activity instance and stays null
     * until some other code assigns it.
     */
    public static Bitmap bmpOverlay = null;
    /**
     * Set in onCreate to the most recently created instance so static code elsewhere can reach it,
     * and cleared when that instance is destroyed.
     */
    public static FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimmer_main);

        activity = this;

        // Constructed only for what its constructor does with this activity; the instance is not
        // kept.
        new AddOptimization(SpectrumMainActivity.this);

        // Start with the crop result fragment for a Spectrum theme (Cat 5), else with the photo editor
        Fragment firstFragment = MainActivity.Cat == 5 ? new SpectrumCropResultFragment2() : new SpectrumFiltersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new session: EditFlag "false" makes the brush screen clear the stroke lists left by
        // the last one.
        Bundle bundle = new Bundle();
        bundle.putString("EditFlag", "false");
        // Arguments must be attached before the transaction commits so the fragment can read them
        // when it creates its view.
        firstFragment.setArguments(bundle);
        // replace keeps a single fragment in the container, and nothing is added to the back
        // stack, so onBackPressed below decides every back action itself.
        fragmentManager.beginTransaction().replace(R.id.MainContainer, firstFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * The Uri travels as the intent's data; onCreate here does not read it.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, SpectrumMainActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container, not a back stack, decides what back does.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment instanceof SpectrumCropResultFragment2) {

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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

                            // Clearing the shared stroke lists here means the next brush session
                            // starts empty; any exception from clearing is swallowed so that
                            // finishing and returning still happen.
                            try {
                                SingleBrushDrawingView.mPositions.clear();
                                CommonUtilities.mPositions.clear();
                                SingleBrushDrawingView.arListUndoPositions.clear();
                            } catch (Exception e) {
                            }
                            // Finish first so this screen is not left under the new MainActivity;
                            // overridePendingTransition must follow startActivity to apply to that
                            // switch.
                            SpectrumMainActivity.this.finish();
                            startActivity(new Intent(SpectrumMainActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.right_in,
                                    R.anim.left_out);
                        }
                    })
                    .show();
        } else if (fragment instanceof SpectrumResultFragment2) {
            SpectrumResultFragment2.ManageBackPress();
        } else if (fragment instanceof SpectrumFiltersFragment) {

            // A non-zero Counter means a sub-panel is open, so back closes that panel instead of
            // leaving.
            if (SpectrumFiltersFragment.Counter != 0) {

                SpectrumFiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);

                // Each case flies the open panel out, brings its parent back, and sets Counter to
                // the parent's code. Top-level panels 1, 2, 3, 5 and 10 return to 0, text panels 7
                // and 8 return to the text menu 5, and the sticker panels 9 and 11 return to
                // category list 3. Trace: from 9, a first back shows the categories with Counter
                // 3, a second shows the main menu with Counter 0, and a third reaches the dialog.
                // Unlisted values only get the icon reset and keep Counter.
                switch (SpectrumFiltersFragment.Counter) {
                    case 1:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.curveList, SpectrumFiltersFragment.MainMenu);
                        SpectrumFiltersFragment.Counter = 0;
                        break;
                    case 2:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.fragment_Blur, SpectrumFiltersFragment.LL_MainMenu);
                        SpectrumFiltersFragment.Counter = 0;
                        break;
                    case 3:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.Sticker_Category_recycler_view, SpectrumFiltersFragment.LL_MainMenu);
                        SpectrumFiltersFragment.Counter = 0;
                        break;
                    case 5:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.LL_TextMainLayout, SpectrumFiltersFragment.LL_MainMenu);
                        SpectrumFiltersFragment.Counter = 0;
                        break;
                    case 7:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.fragment_Blur, SpectrumFiltersFragment.LL_TextMainLayout);
                        SpectrumFiltersFragment.Counter = 5;
                        break;
                    case 8:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.Fonts_recycler_view, SpectrumFiltersFragment.LL_TextMainLayout);
                        SpectrumFiltersFragment.Counter = 5;
                        break;
                    case 9:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.Sticker_recycler_view, SpectrumFiltersFragment.Sticker_Category_recycler_view);
                        SpectrumFiltersFragment.Counter = 3;
                        break;
                    case 10:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.blend_List, SpectrumFiltersFragment.MainMenu);
                        SpectrumFiltersFragment.Counter = 0;
                        break;
                    case 11:
                        SpectrumFiltersFragment.flyOut(SpectrumFiltersFragment.DownloadFragment, SpectrumFiltersFragment.MainContainer);
                        SpectrumFiltersFragment.Counter = 3;
                        // Every sticker row is rebound on leaving the download panel.
                        SpectrumFiltersFragment.stickerAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                // No panel is open, so back means leaving; unlike the brush-screen branch, this
                // path leaves the stroke lists as they are.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
                                SpectrumMainActivity.this.finish();
                                startActivity(new Intent(SpectrumMainActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right_in,
                                        R.anim.left_out);
                            }
                        })
                        .show();

            }
        } else {
            // Any other fragment, or an empty container, gets the framework's default back
            // handling.
            super.onBackPressed();
        }
    }
}
