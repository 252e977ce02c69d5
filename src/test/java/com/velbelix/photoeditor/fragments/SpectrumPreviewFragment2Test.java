/*
 * Drives the main screen's Spectrum tile under Robolectric and checks the theme pager it opens.
 * Each test opens the pager through openSpectrum and reaches a page's views through card, which
 * looks a page up by its position tag. A download starts when a page's progress circle is tapped.
 * TestSupport then completes or fails it, and the test checks the files on storage, which buttons
 * show and how many download receivers are registered. Static fields in CommonUtilities and
 * MainActivity outlive a single test, so setUp clears the shared bitmap before each one.
 */
package com.velbelix.photoeditor.fragments;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Spectrum tile's theme pager: download of a theme, and an installed theme's photo pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumPreviewFragment2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        TestSupport.freshStorage();
        // Starting from null means the last test's assertNotNull can only pass if the photo pick
        // set the bitmap itself.
        CommonUtilities.bitmap = null;
    }

    private void openSpectrum() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.LL_Spectrum).performClick();
        // Runs the tasks the click posted to the main looper, so the pager exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
    }

    private View card(int position, int id) {
        // Pages are tagged with their position as a string. A page the pager has not built yet
        // gives null here, and the chained findViewById then throws.
        return pager.findViewWithTag("" + position).findViewById(id);
    }

    @Test
    public void themeNotOnStorageDownloadsAndThenShowsItsButton() throws Exception {
        openSpectrum();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Aurora", ((TextView) card(0, R.id.txtThemeName)).getText().toString());
        // A theme that is not on storage shows only its progress circle, and its fab stays hidden
        // until the theme is unpacked.
        assertEquals(View.GONE, card(0, R.id.fab).getVisibility());

        card(0, R.id.fabProgressCircle).performClick();
        long id = TestSupport.lastDownloadId(activity);
        // Download ids count up from 0 in the order requests are enqueued. In the next test the
        // requests get 0, then 1 for Ember, then 2 for Aurora's retry.
        assertEquals(0, id);
        assertEquals("http://localhost:8000/Spectrum/Aurora/Aurora.zip",
                shadowOf(TestSupport.request(activity, id)).getUri().toString());

        TestSupport.completeDownload(activity, id);
        String themes = TestSupport.storage() + CommonUtilities.SDCardPath + CommonUtilities.CategoryName;
        assertTrue(new File(themes + "Aurora/bg.jpg").exists());
        // Once the zip is unpacked into the theme's own folder, the temp copy is removed.
        assertFalse(new File(themes + "temp/Aurora.zip").exists());
        assertEquals(View.VISIBLE, card(0, R.id.fab).getVisibility());
        assertEquals(View.GONE, card(0, R.id.fabProgressCircle).getVisibility());
    }

    @Test
    public void aFailedDownloadLeavesTheQueueAndTheNextOneStarts() throws Exception {
        openSpectrum();
        // A queued theme's progress circle spins for ever: its frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        card(0, R.id.fabProgressCircle).performClick();
        card(1, R.id.fabProgressCircle).performClick();
        TestSupport.failDownload(activity, 0);
        // Failing request 0 starts the queued Ember request, which takes the next id, 1.
        assertEquals(1, TestSupport.lastDownloadId(activity));
        assertEquals("http://localhost:8000/Spectrum/Ember/Ember.zip",
                shadowOf(TestSupport.request(activity, 1)).getUri().toString());
        // One receiver stays registered while a download is pending. Once Ember completes and the
        // queue is empty, the count drops to 0.
        assertEquals(1, TestSupport.downloadReceivers(activity));

        TestSupport.completeDownload(activity, 1);
        String themes = TestSupport.storage() + CommonUtilities.SDCardPath + CommonUtilities.CategoryName;
        assertTrue(new File(themes + "Ember/bg.jpg").exists());
        assertEquals(0, TestSupport.downloadReceivers(activity));
        // Aurora's button downloads it again.
        card(0, R.id.fabProgressCircle).performClick();
        assertEquals(2, TestSupport.lastDownloadId(activity));
    }

    @Test
    public void installedThemePicksAPhotoForTheSpectrumEditor() throws Exception {
        TestSupport.installFromServer("Spectrum/Ember/Ember.zip", CommonUtilities.CategoryName);
        openSpectrum();
        // Installed: its preview over a blurred copy, and its button.
        assertNotNull(((ImageView) card(1, R.id.ThemeBlurImage)).getDrawable());
        // The tap sets MainActivity.Cat and stores the theme's name in AppPrefs before any photo
        // is chosen.
        card(1, R.id.fab).performClick();
        assertEquals(5, MainActivity.Cat);
        assertEquals("Ember", new AppPrefs(app).getPipName());

        File photo = TestSupport.photo("p.png", 60, 90);
        TestSupport.answerPicker(activity, photo);
        // Answering the picker starts the Spectrum editor, with the photo's path as the intent
        // data.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpectrumMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getData().getPath());
        // The 60 by 90 photo keeps its width of 60 when it is held in Orizanal.
        assertEquals(60, CommonUtilities.Orizanal.getWidth());
        assertNotNull(CommonUtilities.bitmap);
    }
}
