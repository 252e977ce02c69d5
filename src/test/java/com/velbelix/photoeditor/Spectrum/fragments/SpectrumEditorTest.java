/*
 * Drives the Spectrum brush screen and its result screen through SpectrumMainActivity with touch
 * strokes on the drawing view, header and menu clicks, back presses and seek bar releases. After
 * each step it checks the static stroke lists, the masked result bitmap, dialogs, toasts and
 * downloads. Each test starts from setUp, which clears storage, installs the Aurora and Ember
 * themes, loads an 80 x 120 photo into the shared CommonUtilities bitmaps and empties the static
 * lists and counter, because those statics outlive any one activity. Background tasks run inline,
 * and idle() advances the main looper clock so delayed masking work has finished before anything
 * is asserted.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbelix.photoeditor.DrawingView.SingleBrushDrawingView;
import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.adapter.DatabaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Spectrum brush and result screens as SpectrumMainActivity opens them for Cat 5. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumEditorTest {
    /**
     * W and H are the test photo's size; FinalBitmap and the result area are checked against them.
     */
    private static final int W = 80, H = 120;
    private AppPrefs prefs;
    private SpectrumMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        TestSupport.installFromServer("Spectrum/Aurora/Aurora.zip", CommonUtilities.CategoryName);
        TestSupport.installFromServer("Spectrum/Ember/Ember.zip", CommonUtilities.CategoryName);
        // Set before the activity is built, so its start already sees category 5.
        MainActivity.Cat = 5;
        // bitmap and Orizanal both point at the same decoded photo, and FinalBitmap is cleared so
        // no earlier test's result carries over.
        CommonUtilities.bitmap = CommonUtilities.Orizanal =
                BitmapFactory.decodeFile(TestSupport.photo("photo.png", W, H).getPath());
        CommonUtilities.FinalBitmap = null;
        // The stroke positions, the undo marks and the result screen's Counter are static and live
        // on between tests in the same process, so they are reset here.
        SingleBrushDrawingView.mPositions.clear();
        SingleBrushDrawingView.arListUndoPositions.clear();
        CommonUtilities.mPositions = new ArrayList<>();
        SpectrumResultFragment2.Counter = 0;
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // Aurora's bg.jpg is the frame the result is masked over, and the tutorial flag "true"
        // keeps the first-use dialog shut; the tutorial test sets it to "false".
        prefs.setPipName("Aurora");
        prefs.setFrameName("bg.jpg");
        prefs.setisTutorialDialog("true");
        // AsyncTasks run on the calling thread at once, so a filter or masking task finishes
        // inside the looper idle that posts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SpectrumMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void strokesRecordStampsAndUndoRemovesTheLastStroke() {
        View drawing = activity.findViewById(R.id.drawingView);
        stroke(drawing, 10, 10, 40, 10);
        // One stamp at the touch and one every 12 px (a quarter of the 48 px brush) along the finger.
        assertEquals(3, SingleBrushDrawingView.mPositions.size());
        // The three stamps fall at touch x 10, 22 and 34; each is stored less half the 48 px
        // brush, giving -14, -2 and 10.
        assertEquals(-14f, SingleBrushDrawingView.mPositions.get(0).x, 0.01f);
        assertEquals(10f, SingleBrushDrawingView.mPositions.get(2).x, 0.01f);
        // Each entry in arListUndoPositions is the running stamp count after a stroke: 3 after
        // this one and 6 after the second drag from (40,100) to (40,70), which also lays three
        // stamps.
        assertEquals(3, last(SingleBrushDrawingView.arListUndoPositions));
        stroke(drawing, 40, 100, 40, 70);
        assertEquals(6, last(SingleBrushDrawingView.arListUndoPositions));
        // The second stroke's start point is opaque in the drawing cache before undo.
        assertEquals(255, Color.alpha(drawing.getDrawingCache().getPixel(40, 100)));

        // On the brush screen imgReset acts as undo. It cuts mPositions back to the previous mark
        // of 3 and drops that mark.
        activity.findViewById(R.id.imgReset).performClick();
        assertEquals(3, SingleBrushDrawingView.mPositions.size());
        assertEquals(3, last(SingleBrushDrawingView.arListUndoPositions));
        Bitmap mask = drawing.getDrawingCache();
        // The mask is redrawn from the kept stamps: the undone stroke's pixel is transparent again
        // while the first stroke's touch point at (10,10) stays opaque.
        assertEquals(0, Color.alpha(mask.getPixel(40, 100)));
        assertEquals(255, Color.alpha(mask.getPixel(10, 10)));
    }

    @Test
    public void tutorialShowsOnFirstUseAndImgDemoReopensIt() {
        // With the flag "false", the freshly built activity shows the tutorial at once and stores
        // "true", so the dialog appears only on first use.
        prefs.setisTutorialDialog("false");
        activity = Robolectric.buildActivity(SpectrumMainActivity.class).setup().get();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals("true", prefs.getisTutorialDialog());
        // GetStarted moves one step per click. After two steps the step button reads Finish, and a
        // third click dismisses the dialog; the looper is idled between clicks so the posted step
        // changes run.
        View next = tutorial.findViewById(R.id.GetStarted);
        next.performClick();
        idle();
        next.performClick();
        idle();
        assertEquals("Finish", ((TextView) tutorial.findViewById(R.id.txtStepButton)).getText().toString());
        next.performClick();
        assertFalse(tutorial.isShowing());
        // imgDemo shows a newly built dialog rather than reshowing the dismissed one, hence
        // assertNotSame.
        activity.findViewById(R.id.imgDemo).performClick();
        assertNotSame(tutorial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doneNeedsAStrokeThenMasksThePhotoOverTheThemeFrame() {
        // Done with no stroke yet only shows a toast and leaves the brush fragment in place.
        activity.findViewById(R.id.LL_Done).performClick();
        assertEquals("Draw Brush On Object!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof SpectrumCropResultFragment2);

        toResult();
        // Once masked, FinalBitmap keeps the photo's own 80 x 120 size.
        assertEquals(W, CommonUtilities.FinalBitmap.getWidth());
        assertEquals(H, CommonUtilities.FinalBitmap.getHeight());
        ImageView frame = activity.findViewById(R.id.imgPngFrame);
        // The theme's bg.jpg is decoded again from its installed path, so the frame's bitmap can
        // be compared pixel for pixel.
        Bitmap bg = BitmapFactory.decodeFile(TestSupport.storage() + "/PhotoEditor/Spectrum/Aurora/bg.jpg");
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(bg));
        Bitmap result = result();
        assertEquals(W, result.getWidth());
        // (20,40) lies under the stroke, so the photo's red shows there; (40,80) was never
        // stroked, so the result matches the frame's own pixel at that point.
        assertColor(Color.RED, result.getPixel(20, 40));
        assertColor(frame.getDrawingCache().getPixel(40, 80), result.getPixel(40, 80));

        // Edit goes back to the brush with the stroke kept.
        activity.findViewById(R.id.imgReset).performClick();
        // The looper runs the pending fragment change before the current fragment is read.
        ShadowLooper.idleMainLooper();
        assertTrue(current() instanceof SpectrumCropResultFragment2);
        View drawing = activity.findViewById(R.id.drawingView);
        // The restored drawing view still paints the earlier stroke at (20,40).
        assertEquals(255, Color.alpha(drawing.getDrawingCache().getPixel(20, 40)));
    }

    @Test
    public void brushShapeAndOpacityBarRebuildTheMask() {
        toResult();
        // LL_Brush opens the brush list panel and sets Counter to 1; LL_BrushOpacity later sets it
        // to 2.
        activity.findViewById(R.id.LL_Brush).performClick();
        idle();
        assertEquals(1, SpectrumResultFragment2.Counter);
        RecyclerView brushes = activity.findViewById(R.id.recycler_view);
        // Picking brush 0 shows a dialog while the mask is rebuilt with that brush; the dialog is
        // gone only after idle runs the delayed work.
        brushes.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgBrush).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Brush 0 stamps with alpha 100: the photo shows at that alpha over the frame.
        assertEquals(100, Color.alpha(CommonUtilities.FinalBitmap.getPixel(20, 40)), 2);
        idle();
        int frame = ((ImageView) activity.findViewById(R.id.imgPngFrame)).getDrawingCache().getPixel(20, 40);
        // Worked example: with mask alpha 100 of 255, each channel is photo*100/255 +
        // frame*155/255. The red photo adds 100 to red alone, so a frame pixel of (200,100,50)
        // gives (221,60,30).
        assertColor(Color.rgb(100 + Color.red(frame) * 155 / 255, Color.green(frame) * 155 / 255,
                Color.blue(frame) * 155 / 255), result().getPixel(20, 40));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back closes the brush panel before the opacity panel opens.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.LL_BrushOpacity).performClick();
        idle();
        assertEquals(2, SpectrumResultFragment2.Counter);
        // Each release takes its percentage of the brush mask as drawn; 100 gives that mask back.
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // drawn is the mask alpha left by brush 0, about 100, and it is the base every percentage
        // is taken of.
        int drawn = Color.alpha(CommonUtilities.FinalBitmap.getPixel(20, 40));
        // The old filter object is kept to show that a release installs a new filter on the GPU
        // view.
        Object filter = gpu().getFilter();
        // With drawn near 100, 30 gives about 30 and 90 gives about 90, within 1 for rounding. The
        // 90 is not 90 percent of the previous 30, so each release scales the drawn mask afresh.
        assertEquals(drawn * 30 / 100, releaseOpacity(seekBar, 30), 1);
        assertEquals("30", ((TextView) activity.findViewById(R.id.txtProgressValue)).getText().toString());
        assertNotSame(filter, gpu().getFilter());
        assertEquals(drawn * 90 / 100, releaseOpacity(seekBar, 90), 1);
        assertEquals(drawn, releaseOpacity(seekBar, 100));
    }

    /** The mask's alpha at the stroked pixel once the release at progress has redrawn the result. */
    private int releaseOpacity(SeekBar seekBar, int progress) {
        // setProgress alone does not trigger the redraw. onStopTrackingTouch is called by hand, as
        // a finger release would call it, and a progress dialog stays up until idle runs the work.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        return Color.alpha(CommonUtilities.FinalBitmap.getPixel(20, 40));
    }

    @Test
    public void aTallPhotoFitsTheBrushAndResultAreasUnderAHeaderThatShowsItsTitleAndEdit() throws Exception {
        // The photo comes through the home screen's gallery pick, so SpectrumMainActivity gets the
        // intent that a real pick starts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.pickFromGallery();
        // A 300 x 900 photo, three times as tall as it is wide.
        TestSupport.answerPicker(home, TestSupport.photo("tall.png", 300, 900));
        activity = Robolectric.buildActivity(SpectrumMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View photo = activity.findViewById(R.id.imgCropedImage), drawing = activity.findViewById(R.id.drawingView);
        // The drawing view sits exactly over the photo view, with the same size and origin.
        assertEquals(photo.getWidth(), drawing.getWidth());
        assertEquals(photo.getHeight(), drawing.getHeight());
        assertEquals(photo.getLeft(), drawing.getLeft());
        assertEquals(photo.getTop(), drawing.getTop());
        // The title stands whole between the demo and undo buttons.
        TextView title = activity.findViewById(R.id.txtHeaderName);
        assertTrue(title.getLeft() >= activity.findViewById(R.id.imgDemo).getRight());
        assertTrue(title.getRight() <= activity.findViewById(R.id.imgReset).getLeft());
        // The title's full measured text width fits inside the view, so no part of it is cut.
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());

        toResult();
        View result = activity.findViewById(R.id.FL_ImageFinal);
        // The result area keeps the photo's 1:3 ratio; a 900 px tall area would be 300 px wide,
        // within 1 px.
        assertEquals(result.getHeight() * 300 / 900f, result.getWidth(), 1);
        ImageView edit = activity.findViewById(R.id.imgReset);
        // On the result screen, imgReset is shown with an icon as the edit button.
        assertTrue(edit.isShown() && edit.getDrawable() != null);
    }

    @Test
    public void framesPanelChoiceRedoesTheMaskingWithThatTheme() {
        toResult();
        // LL_frames shows the DownloadFragment panel, which holds a ViewPager of themes; here the
        // page tagged "1" is Ember's.
        activity.findViewById(R.id.LL_frames).performClick();
        idle();
        View panel = activity.findViewById(R.id.DownloadFragment);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager pager = panel.findViewById(R.id.viewpager);
        // The fab applies an installed theme: the PIP name becomes Ember, the panel hides and the
        // masking is redone over Ember's bg.jpg.
        pager.findViewWithTag("1").findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Ember", prefs.getPipName());
        assertEquals(View.GONE, panel.getVisibility());
        ImageView frame = activity.findViewById(R.id.imgPngFrame);
        Bitmap bg = BitmapFactory.decodeFile(TestSupport.storage() + "/PhotoEditor/Spectrum/Ember/bg.jpg");
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(bg));
        Bitmap result = result();
        assertColor(Color.RED, result.getPixel(20, 40));
        assertColor(frame.getDrawingCache().getPixel(40, 80), result.getPixel(40, 80));
        // imgButtonImage moves on from the result to the filters fragment.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(current() instanceof SpectrumFiltersFragment);
    }

    @Test
    public void framesPanelDownloadsGoOnAfterABrokenZipOrAFailure() throws Exception {
        // Storage is wiped and only Aurora is reinstalled, so Ember and Ocean have to be
        // downloaded.
        TestSupport.freshStorage();
        TestSupport.installFromServer("Spectrum/Aurora/Aurora.zip", CommonUtilities.CategoryName);
        // Ocean's zip name is given a space, so the request URL has to carry it as %20 and the
        // temp file keeps the space.
        new DatabaseAdapter(activity).getWritableDatabase().execSQL(
                "UPDATE spectrum_themes SET zip_name = ? WHERE dir_name = ?", new Object[]{"Ocean Theme.zip", "Ocean"});
        toResult();
        activity.findViewById(R.id.LL_frames).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.DownloadFragment).findViewById(R.id.viewpager);
        // A queued theme's progress circle spins for ever: its frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        // Ember's circle starts download 0. The pager then moves to page 2 and runs 100 ms so
        // Ocean's page exists; Ocean's click is queued behind Ember's, as lastDownloadId stays 0.
        pager.findViewWithTag("1").findViewById(R.id.fabProgressCircle).performClick();
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pager.findViewWithTag("2").findViewById(R.id.fabProgressCircle).performClick();
        assertEquals(0, TestSupport.lastDownloadId(activity));

        // Ember's zip arrives cut off: it can't be unpacked, and Ocean's download starts.
        TestSupport.completeDownload(activity, 0, TestSupport.cutZip("Spectrum/Ember/Ember.zip"));
        assertEquals(1, TestSupport.lastDownloadId(activity));
        assertEquals("http://localhost:8000/Spectrum/Ocean/Ocean%20Theme.zip",
                shadowOf(TestSupport.request(activity, 1)).getUri().toString());
        // While Ocean's download is pending, exactly one receiver stays registered.
        assertEquals(1, TestSupport.downloadReceivers(activity));
        // Ocean's fails: the queue is empty, and Ocean's button downloads it again.
        TestSupport.failDownload(activity, 1);
        // The failure unregisters the last receiver, and clicking Ocean again starts a new request
        // with id 2.
        assertEquals(0, TestSupport.downloadReceivers(activity));
        pager.findViewWithTag("2").findViewById(R.id.fabProgressCircle).performClick();
        assertEquals(2, TestSupport.lastDownloadId(activity));
        // This time the zip from the stub server unpacks into the themes folder, the temp copy is
        // deleted and no receiver is left.
        TestSupport.completeDownload(activity, 2, new File("stubs/server/Spectrum/Ocean/Ocean.zip"));
        String themes = TestSupport.storage() + CommonUtilities.SDCardPath + CommonUtilities.CategoryName;
        assertTrue(new File(themes + "Ocean/bg.jpg").exists());
        assertFalse(new File(themes + "temp/Ocean Theme.zip").exists());
        assertEquals(0, TestSupport.downloadReceivers(activity));
    }

    @Test
    public void aResultScreenOpensWithItsPanelsClosed() {
        toResult();
        // The brush panel is opened, imgReset returns to the brush screen and Done leads back to
        // the result, so the first click on Next already reaches SpectrumFiltersFragment.
        activity.findViewById(R.id.LL_Brush).performClick();
        activity.findViewById(R.id.imgReset).performClick();
        idle();
        activity.findViewById(R.id.LL_Done).performClick();
        idle();
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(current() instanceof SpectrumFiltersFragment);
    }

    @Test
    public void nextOpensThePhotoEditorWithTheResult() {
        toResult();
        Bitmap result = result();
        activity.findViewById(R.id.imgButtonImage).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current() instanceof SpectrumFiltersFragment);
        // The result captured before Next becomes CommonUtilities.bitmap, the photo that the
        // filters screen edits.
        assertTrue(result.sameAs(CommonUtilities.bitmap));
    }

    @Test
    public void backConfirmsAndGoesHomeOrClosesTheOpenPanel() {
        // Back on the brush screen asks for confirmation. Confirming finishes the activity, starts
        // MainActivity and leaves mPositions empty.
        stroke(activity.findViewById(R.id.drawingView), 20, 40, 20, 40);
        confirmBack();
        assertTrue(SingleBrushDrawingView.mPositions.isEmpty());

        activity = Robolectric.buildActivity(SpectrumMainActivity.class).setup().get();
        toResult();
        activity.findViewById(R.id.LL_Overlays).performClick();
        idle();
        View overlays = activity.findViewById(R.id.LL_OverlaysArea);
        assertEquals(View.VISIBLE, overlays.getVisibility());
        // On the result screen, back first closes an open panel such as Overlays and resets
        // Counter to 0 without leaving. Only the next back asks for confirmation, and confirming
        // clears FinalBitmap.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, overlays.getVisibility());
        assertEquals(0, SpectrumResultFragment2.Counter);
        assertTrue(current() instanceof SpectrumResultFragment2);
        confirmBack();
        assertNull(CommonUtilities.FinalBitmap);

        // The next session starts its stroke lists anew, so undo removes its first stroke.
        activity = Robolectric.buildActivity(SpectrumMainActivity.class).setup().get();
        stroke(activity.findViewById(R.id.drawingView), 20, 40, 20, 40);
        activity.findViewById(R.id.imgReset).performClick();
        assertTrue(SingleBrushDrawingView.mPositions.isEmpty());
    }

    private void confirmBack() {
        // The latest dialog is taken before back, so the confirmation can be told apart as a new
        // dialog. The activity must not finish until confirm_button is pressed.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertFalse(activity.isFinishing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on the left (red) half, then Done and the result's masking pass. */
    private void toResult() {
        // The stroke starts and ends at (20,40), so its stamps lie only at that touch point.
        stroke(activity.findViewById(R.id.drawingView), 20, 40, 20, 40);
        activity.findViewById(R.id.LL_Done).performClick();
        idle();
        assertTrue(current() instanceof SpectrumResultFragment2);
    }

    /**
     * The fragment in MainContainer is the screen on show: brush, result or filters.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private GPUImageView gpu() {
        return activity.findViewById(R.id.GPUImageViewCroppedImage);
    }

    private Bitmap result() {
        try {
            // capture renders the GPU view's current filter output into a bitmap; an interrupt
            // fails the test as an AssertionError.
            return gpu().capture();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the 1000 ms masking delay, the filter task, animations and the delayed dismiss. */
    private static void idle() {
        // Three seconds of looper time covers the 1000 ms delay and the work that follows it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static int last(ArrayList<Integer> list) {
        // Throws on an empty list; callers use it only after a stroke has left a mark.
        return list.get(list.size() - 1);
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Down, one move and up share one down time 10 ms apart, so the view sees a single gesture
        // that moves straight to the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void assertColor(int expected, int actual) {
        // Compares each of the four 8-bit channels from blue up to alpha, allowing up to 8 per
        // channel; for example, 0xFFFF0000 against 0xFFF80301 passes. The message shows the actual
        // colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xff, actual >>> shift & 0xff, 8);
        }
    }
}
