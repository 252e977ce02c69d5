/*
 * Exercises the home screen under Robolectric: tile layout, the picker intent each tile sends,
 * cancellation and the menu's fragment switching. It also checks how a picker answer turns into
 * the static bitmaps in CommonUtilities and an editor launch. Those statics outlive an activity,
 * so setUp clears them before building each new one. The picker helper empties the
 * started-activity log, so later reads see only what the answer itself starts.
 */
package com.velbelix.photoeditor.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: home tiles, their photo picks and store link, and the action bar menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStorage();
        // Without this reset, a bitmap left by an earlier test would make the null check in the
        // cancel test fail.
        CommonUtilities.bitmap = null;
        CommonUtilities.Orizanal = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs messages posted during setup, so the home fragment that the tests look up is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker that the activity started last; the log of started activities is cleared. */
    private Intent picker() {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // If the log were not cleared, a later getNextStartedActivity could return the picker
        // instead of the editor launch.
        shadowOf(activity).clearNextStartedActivities();
        return picker;
    }

    @Test
    public void startShowsTheHomeTiles() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);
        int[] tiles = {R.id.LL_Spectrum, R.id.LL_PhotoFilters, R.id.LL_PhotoEditor, R.id.LL_PhotoBlend,
                R.id.LL_SketchArtAD, R.id.LL_Overlays, R.id.LL_Smoke};
        String[] names = {"Spectrum", "Photo Filters", "Photo Editor", "Photo Blend", "Sketch Art", "Overlays", "Smoke"};
        for (int i = 0; i < tiles.length; i++) {
            LinearLayout tile = (LinearLayout) activity.findViewById(tiles[i]);
            // isShown alone passes for a zero-height view. The height check catches a tile that is
            // visible but laid out empty.
            assertTrue(tile.isShown() && tile.getHeight() > 0);
            // Each tile's label is its first child, in the same order as the ids above.
            assertEquals(names[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
        // No ad is served: the banner slot stays empty and the header image stays in place.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
        assertTrue(activity.findViewById(R.id.imgHeader).isShown());
    }

    @Test
    public void sketchTileOpensItsStorePage() {
        activity.findViewById(R.id.LL_SketchArtAD).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The tile leaves the app through an ACTION_VIEW intent with a market URI, not through an
        // activity of its own.
        assertEquals("market://details?id=com.photoeditor.blackandwhite", store.getDataString());
    }

    @Test
    public void tilePicksPhotosAndOpensTheEditorWithTheFirst() throws Exception {
        // Photo Filters lets the user choose one photo.
        activity.findViewById(R.id.LL_PhotoFilters).performClick();
        Intent picker = picker();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertFalse(picker.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));

        // Photo Editor lets the user choose several; a multiple pick answers with ClipData only.
        activity.findViewById(R.id.LL_PhotoEditor).performClick();
        // Pins the static Cat value that the Photo Editor tile sets before its picker starts.
        assertEquals(6, MainActivity.Cat);
        picker = picker();
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri first = Uri.fromFile(TestSupport.photo("a.png", 400, 200));
        Uri second = Uri.fromFile(TestSupport.photo("b.png", 50, 50));
        // Only ClipData is set, with no data URI, so the result handler must read the clip. The
        // editor gets the first item's URI, and the 400 px width below shows the bitmaps come from
        // it too.
        ClipData clip = ClipData.newRawUri("photos", first);
        clip.addItem(new ClipData.Item(second));
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpectrumMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(first, editor.getData());
        // Orizanal keeps the picked photo at full size, while bitmap is the fitted copy.
        assertEquals(400, CommonUtilities.Orizanal.getWidth());
        // Fitted to the 320x470 px screen, aspect kept.
        assertEquals(320, CommonUtilities.bitmap.getWidth());
        // Worked example: 400x200 scaled by 320/400 = 0.8 gives 320x160. A height of 160 is within
        // 470, so the width is the limiting side.
        assertEquals(160, CommonUtilities.bitmap.getHeight());
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        activity.findViewById(R.id.LL_Overlays).performClick();
        Intent picker = picker();
        File photo = TestSupport.photo("c.png", 40, 40);
        // The cancelled result still carries a data URI. Nothing may start anyway, so the handler
        // must check the result code before using the data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // bitmap was nulled in setUp, so it staying null shows no photo was decoded.
        assertNull(CommonUtilities.bitmap);
    }

    @Test
    public void menuOpensMoreAppsWhoseHeaderButtonReturnsHome() {
        shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("More Apps", activity.getTitle().toString());
        // The header button of the More Apps screen is expected to bring MainFragment back.
        activity.findViewById(R.id.imgButtonAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);
        // Back after Home leaves one home screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting every MainFragment among the manager's fragments catches a back press that
        // would uncover a second home fragment stacked under the first.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).count());
    }

    @Test
    public void photoBlendWithNoPipThemeOnStorageOpensTheEditorOnThePlainPhoto() throws Exception {
        activity.findViewById(R.id.LL_PhotoBlend).performClick();
        // Photo Blend sets a different Cat value from Photo Editor. Storage was just wiped, so no
        // PIP theme is installed.
        assertEquals(3, MainActivity.Cat);
        TestSupport.answerPicker(activity, TestSupport.photo("d.png", 640, 320));
        // Worked example: 640x320 scaled by 320/640 = 0.5 gives 320x160, the same fit as the
        // multiple-pick case.
        assertEquals(320, CommonUtilities.bitmap.getWidth());
        assertEquals(160, CommonUtilities.bitmap.getHeight());
    }
}
