/*
 * Drives the PIP themes screen opened from the home menu. It has one pager tab per theme category,
 * each with its own grid. A download queue asks the shadow DownloadManager for one zip at a time.
 * TestSupport plays the server by copying a stub zip to the request's destination and broadcasting
 * completion. The screen must then unpack the zip, delete the temp copy and start the next queued
 * request. The tests also cover a cut-off zip, a failed download, reopening the screen, and
 * picking a photo through an installed theme into the editor.
 */
package com.velbelix.photoeditor.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIP themes screen from the menu: a tab per category, its grid, the download queue, a pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipFragmentTest {
    /**
     * Each test assigns this itself, and the url helper reads download requests through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStorage();
    }

    private View row(RecyclerView grid, int position, int id) {
        // The row must already be bound: findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String url(long id) {
        // The URL is the AppPrefs download base followed by the server path of the zip.
        return shadowOf(TestSupport.request(activity, id)).getUri().toString();
    }

    @Test
    public void themesDownloadOneAtATimeAndAnInstalledOnePicksAPhoto() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_pip_themes);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.viewpagertab);
        String[] categories = {"Love", "Nature", "Party"};
        assertEquals(categories.length, pager.getAdapter().getCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        PipFragment love = (PipFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
        RecyclerView grid = (RecyclerView) love.getView().findViewById(R.id.mainPip);
        // Love holds two themes, Heart at position 0 and Rose at 1, as the URLs below show.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Both taps queue; only the first downloads.
        row(grid, 0, R.id.ThemePreviewImage).performClick();
        row(grid, 1, R.id.ThemePreviewImage).performClick();
        // Request ids count from zero, so a last id of 0 means only one request was made for two
        // taps.
        assertEquals(0, TestSupport.lastDownloadId(activity));
        assertEquals("http://localhost:8000/Themes/Love/Heart.zip", url(0));
        // The queued second row already shows its progress panel while it waits.
        assertEquals(View.VISIBLE, row(grid, 1, R.id.LL_Progress).getVisibility());

        // Its completion unpacks it and starts the next one.
        TestSupport.completeDownload(activity, 0);
        // Themes unpack under storage plus SDCardPath. The downloaded zip sits in temp and must be
        // gone once unpacked.
        String root = TestSupport.storage() + CommonUtilities.SDCardPath;
        assertTrue(new File(root + "Heart/s_mask.png").exists());
        assertFalse(new File(root + "temp/Heart.zip").exists());
        assertEquals(1, TestSupport.lastDownloadId(activity));
        assertEquals("http://localhost:8000/Themes/Love/Rose.zip", url(1));
        // A full second of idling lets delayed UI updates hide the finished row's icon and
        // progress panel.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, row(grid, 0, R.id.download_icon).getVisibility());
        assertEquals(View.GONE, row(grid, 0, R.id.LL_Progress).getVisibility());

        // The installed theme picks a photo for the PIP editor.
        row(grid, 0, R.id.ThemePreviewImage).performClick();
        // Tapping an installed theme stores its name in AppPrefs and sets the same Cat value as
        // the Photo Blend tile.
        assertEquals(3, MainActivity.Cat);
        assertEquals("Heart", new AppPrefs(activity).getPipName());
        // The editor starts from the photo shown through the theme's mask window under its frame.
        TestSupport.answerPicker(activity, TestSupport.photo("photo.png", 200, 200));
        // The editor is built from the intent that the picker answer started.
        SpectrumMainActivity editor = Robolectric.buildActivity(SpectrumMainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Bitmap picture = ((GPUImageView) editor.findViewById(R.id.GPUImageViewFilter)).capture();
        Bitmap frame = BitmapFactory.decodeFile(root + "Heart/s_frame.png");
        // The captured picture takes the frame's width.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(255, Color.alpha(frame.getPixel(2, 2)));
        // Frame pixel (2,2) is opaque, so the frame shows there. Points (70,150) and (130,150)
        // fall in the mask window on either side of the 200 px photo's middle at 100, so they show
        // its red and blue halves.
        assertEquals(frame.getPixel(2, 2), picture.getPixel(2, 2));
        assertEquals(Color.RED, picture.getPixel(70, 150));
        assertEquals(Color.BLUE, picture.getPixel(130, 150));
    }

    @Test
    public void downloadsGoOnAfterABrokenZipOrAFailure() throws Exception {
        RecyclerView grid = loveGrid();
        row(grid, 0, R.id.ThemePreviewImage).performClick();
        row(grid, 1, R.id.ThemePreviewImage).performClick();

        // Heart's zip arrives cut off: it can't be unpacked, and Rose's download starts.
        TestSupport.completeDownload(activity, 0, TestSupport.cutZip("Themes/Love/Heart.zip"));
        assertEquals(1, TestSupport.lastDownloadId(activity));
        assertEquals("http://localhost:8000/Themes/Love/Rose.zip", url(1));
        // While a download is pending, exactly one receiver waits for completion.
        assertEquals(1, TestSupport.downloadReceivers(activity));
        // Rose's fails: the queue is empty, and a tap downloads it again.
        TestSupport.failDownload(activity, 1);
        // After the failure the queue is empty and the receiver is gone. A fresh tap then makes
        // request id 2.
        assertEquals(0, TestSupport.downloadReceivers(activity));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(grid, 1, R.id.ThemePreviewImage).performClick();
        assertEquals(2, TestSupport.lastDownloadId(activity));
    }

    @Test
    public void tabsOpenedAgainShowTheirPages() {
        // Opening, leaving and reopening the screen must give a first page whose view is attached
        // to the new pager, not to the one left behind.
        loveGrid();
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.menu_pip_themes);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        PipFragment love = (PipFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
        assertSame(pager, love.getView().getParent());
    }

    /** The PIP themes screen from the menu, and the grid of its first tab (Love). */
    private RecyclerView loveGrid() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_pip_themes);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView().findViewById(R.id.mainPip);
    }
}
