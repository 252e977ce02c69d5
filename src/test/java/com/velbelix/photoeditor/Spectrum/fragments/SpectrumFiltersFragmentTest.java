/*
 * Drives the photo editor that SpectrumMainActivity shows for category 2.
 * SpectrumFiltersFragment's panels are static views, and its static Counter records which panel is
 * open, with 0 for the main menu. Tests open panels with menu clicks, close them with back, pick
 * list rows and release the blur bar, then check the GPU view's filter and capture, the overlay's
 * children, saved files and started activities. setUp clears storage and decodes an 80 x 120 photo
 * into CommonUtilities.bitmap before building the activity, and the MediaStore shadow makes
 * getBitmap decode the real file.
 */
package com.velbelix.photoeditor.Spectrum.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Spectrum.activities.SpectrumMainActivity;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.GalleryView;
import com.velbelix.photoeditor.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor as SpectrumMainActivity opens it for a photo of any category but Spectrum. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SpectrumFiltersFragmentTest.FileGetBitmap.class)
public class SpectrumFiltersFragmentTest {
    /**
     * The photo's size, checked against the saved picture and the blurred capture.
     */
    private static final int W = 80, H = 120;
    private SpectrumMainActivity activity;
    private File stickers;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        // The folder under the storage root where sticker packs are unpacked, one subfolder per
        // category.
        stickers = new File(TestSupport.storage(), CommonUtilities.SDCardPath + "Stickers/");
        MainActivity.Cat = 2;
        CommonUtilities.bitmap = BitmapFactory.decodeFile(TestSupport.photo("photo.png", W, H).getPath());
        activity = Robolectric.buildActivity(SpectrumMainActivity.class).setup().get();
        // idle lets the fragment's posted layout work run before any test reads its views.
        idle();
    }

    @Test
    public void opensOnThePhotoAndEachMenuButtonOpensItsPanelThatBackCloses() throws Exception {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof SpectrumFiltersFragment);
        // With no filter chosen, the GPU view returns the photo unchanged.
        assertTrue(gpu().capture().sameAs(CommonUtilities.bitmap));

        // Curves sets Counter to 1 and hides MainMenu while its list shows.
        open(R.id.txtCurves, 1, SpectrumFiltersFragment.curveList);
        assertEquals(View.GONE, SpectrumFiltersFragment.MainMenu.getVisibility());
        row(SpectrumFiltersFragment.curveList, 1).performClick();
        // Curve row 1 installs a tone curve filter whose second RGB control point has y 0.65.
        assertEquals(0.65f, ((GPUImageToneCurveFilter) gpu().getFilter()).getRgbCompositeControlPoints()[1].y, 0.001f);
        backTo(0, SpectrumFiltersFragment.MainMenu);
        assertEquals(View.GONE, SpectrumFiltersFragment.curveList.getVisibility());

        open(R.id.txtBlend, 10, SpectrumFiltersFragment.blend_List);
        row(SpectrumFiltersFragment.blend_List, 1).performClick();
        // Blend row 1 installs a screen blend filter over a 256 px wide image.
        assertEquals(256, ((GPUImageScreenBlendFilter) gpu().getFilter()).getBitmap().getWidth());
        backTo(0, SpectrumFiltersFragment.MainMenu);

        // Blur is counter 2, and back from it shows LL_MainMenu.
        open(R.id.txtBlur, 2, SpectrumFiltersFragment.fragment_Blur);
        backTo(0, SpectrumFiltersFragment.LL_MainMenu);

        // 8 -> 5 -> 0; the header button closes a panel as back does.
        open(R.id.txtText, 5, SpectrumFiltersFragment.LL_TextMainLayout);
        open(R.id.txtFont, 8, SpectrumFiltersFragment.Fonts_recycler_view);
        backTo(5, SpectrumFiltersFragment.LL_TextMainLayout);
        assertEquals(View.GONE, SpectrumFiltersFragment.Fonts_recycler_view.getVisibility());
        click(R.id.imgButtonImage);
        assertEquals(0, SpectrumFiltersFragment.Counter);
        assertEquals(View.VISIBLE, SpectrumFiltersFragment.LL_MainMenu.getVisibility());
        assertEquals(View.GONE, SpectrumFiltersFragment.LL_TextMainLayout.getVisibility());
    }

    @Test
    public void aDownloadedCategoryListsItsStickersAndSavingDrawsTheStickerIntoMyWork() throws Exception {
        // Emoji.zip is installed with an empty category name, so it unpacks straight under
        // Stickers as Emoji.
        TestSupport.installFromServer("Stickers/Emoji.zip", "");
        open(R.id.txtStickers, 3, SpectrumFiltersFragment.Sticker_Category_recycler_view);
        // A category already on storage opens its sticker list (counter 9); Emoji holds three
        // stickers.
        row(SpectrumFiltersFragment.Sticker_Category_recycler_view, 0).performClick();
        idle();
        assertPanel(9, SpectrumFiltersFragment.Sticker_recycler_view);
        assertEquals(3, SpectrumFiltersFragment.stickerAdapter.getItemCount());
        // Tapping a sticker's preview adds one view to FL_Overlay.
        row(SpectrumFiltersFragment.Sticker_recycler_view, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        FrameLayout overlay = activity.findViewById(R.id.FL_Overlay);
        assertEquals(1, overlay.getChildCount());
        backTo(3, SpectrumFiltersFragment.Sticker_Category_recycler_view);
        backTo(0, SpectrumFiltersFragment.LL_MainMenu);

        // Next from the main menu saves the picture into MyWork, finishes the activity and starts
        // GalleryView.
        click(R.id.imgButtonImage);
        File[] saved = new File(TestSupport.storage(), CommonUtilities.SDCardPath + "MyWork/").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(W, picture.getWidth());
        assertEquals(H, picture.getHeight());
        // The sticker lies in the middle, a third of the picture wide; the corners keep the photo.
        Bitmap sticker = BitmapFactory.decodeFile(new File(stickers, "Emoji/smile.png").getPath());
        // The sticker's centre pixel is fully opaque, so the picture's centre must show the
        // sticker colour and not a blend with the photo.
        assertEquals(255, Color.alpha(sticker.getPixel(32, 32)));
        assertColor(sticker.getPixel(32, 32), picture.getPixel(W / 2, H / 2));
        // (2,2) and (W-3,H-3) lie outside the sticker and keep the photo's red and blue.
        assertColor(Color.RED, picture.getPixel(2, 2));
        assertColor(Color.BLUE, picture.getPixel(W - 3, H - 3));

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), next.getComponent().getClassName());
        // GalleryView, built from the same intent, lists just the one saved file.
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, next).setup().get();
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aCategoryNotOnStorageOpensTheDownloadPanelWhichFetchesAndUnzipsThePack() throws Exception {
        open(R.id.txtStickers, 3, SpectrumFiltersFragment.Sticker_Category_recycler_view);
        // Row 1, Shapes, is not on storage, so the download panel (counter 11) opens instead of a
        // sticker list and hides MainContainer.
        row(SpectrumFiltersFragment.Sticker_Category_recycler_view, 1).performClick();
        idle();
        assertPanel(11, SpectrumFiltersFragment.DownloadFragment);
        assertEquals(View.GONE, SpectrumFiltersFragment.MainContainer.getVisibility());
        assertEquals("Shapes", ((TextView) activity.findViewById(R.id.txtDownloadName)).getText().toString());

        // imgDownload queues a request whose URL ends in Stickers/Shapes.zip, and txtDownloading
        // shows until the download completes.
        click(R.id.imgDownload);
        long id = TestSupport.lastDownloadId(activity);
        assertTrue(shadowOf(TestSupport.request(activity, id)).getUri().toString().endsWith("Stickers/Shapes.zip"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDownloading).getVisibility());
        // Completion unpacks star.png and circle.png under Stickers/Shapes, deletes the temp zip
        // and hides txtDownloading.
        TestSupport.completeDownload(activity, id);
        assertTrue(new File(stickers, "Shapes/star.png").isFile());
        assertTrue(new File(stickers, "Shapes/circle.png").isFile());
        assertFalse(new File(TestSupport.storage(), CommonUtilities.SDCardPath + "temp/Shapes.zip").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.txtDownloading).getVisibility());

        // Back returns to the sticker categories alone, and the next Back to the main menu alone.
        backTo(3, SpectrumFiltersFragment.Sticker_Category_recycler_view);
        assertEquals(View.VISIBLE, SpectrumFiltersFragment.MainContainer.getVisibility());
        assertEquals(View.GONE, SpectrumFiltersFragment.LL_MainMenu.getVisibility());
        assertEquals(View.GONE, SpectrumFiltersFragment.LL_TextMainLayout.getVisibility());
        backTo(0, SpectrumFiltersFragment.LL_MainMenu);
        assertEquals(View.GONE, SpectrumFiltersFragment.Sticker_Category_recycler_view.getVisibility());
        // Once downloaded, the same row opens the Shapes sticker list instead of the download
        // panel.
        open(R.id.txtStickers, 3, SpectrumFiltersFragment.Sticker_Category_recycler_view);
        row(SpectrumFiltersFragment.Sticker_Category_recycler_view, 1).performClick();
        idle();
        assertPanel(9, SpectrumFiltersFragment.Sticker_recycler_view);
        assertEquals("Shapes", SpectrumFiltersFragment.stickerAdapter.dataSet.get(0).getSticker());
    }

    @Test
    public void textNeedsWordsThenTakesTheChosenFontAndShadowBlur() throws Exception {
        open(R.id.txtText, 5, SpectrumFiltersFragment.LL_TextMainLayout);
        FrameLayout overlay = activity.findViewById(R.id.FL_Overlay);
        // With the edit text empty, Add only shows a toast and puts nothing into the overlay.
        click(R.id.txtAddText);
        assertEquals("Please enter a text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlay.getChildCount());

        ((EditText) activity.findViewById(R.id.edtText)).setText("Hello");
        click(R.id.txtAddText);
        // The added text becomes a TextView, the overlay's first child.
        TextView text = (TextView) overlay.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        Typeface plain = text.getTypeface();
        open(R.id.txtFont, 8, SpectrumFiltersFragment.Fonts_recycler_view);
        // Font row 0 is the file harington.TTF and loads a new Typeface. Row 2 gives the system
        // serif face, compared by identity with what Typeface.create returns.
        assertEquals("harington.TTF", ((TextView) row(SpectrumFiltersFragment.Fonts_recycler_view, 0)).getText().toString());
        row(SpectrumFiltersFragment.Fonts_recycler_view, 0).performClick();
        assertNotNull(text.getTypeface());
        assertNotSame(plain, text.getTypeface());
        row(SpectrumFiltersFragment.Fonts_recycler_view, 2).performClick();
        assertSame(Typeface.create("serif", Typeface.NORMAL), text.getTypeface());

        // The blur bar in the text panel (7) blurs the text's shadow, not the picture.
        backTo(5, SpectrumFiltersFragment.LL_TextMainLayout);
        open(R.id.txtTextBlur, 7, SpectrumFiltersFragment.fragment_Blur);
        // Progress 6 sets the text's shadow radius to 6, one to one, while the captured picture
        // stays the original photo.
        release(6);
        assertEquals(6f, text.getShadowRadius(), 0.01f);
        assertTrue(gpu().capture().sameAs(CommonUtilities.bitmap));
    }

    @Test
    public void blurBarBlursThePictureAndZeroRestoresIt() throws Exception {
        open(R.id.txtBlur, 2, SpectrumFiltersFragment.fragment_Blur);
        // Progress 8 blurs the whole picture, and the capture keeps the photo's size.
        release(8);
        Bitmap blurred = gpu().capture();
        assertEquals(W, blurred.getWidth());
        assertEquals(H, blurred.getHeight());
        // The pixel just left of the middle column takes in blue from the right half, while (2,
        // H/2), far from the middle, stays red.
        int edge = blurred.getPixel(W / 2 - 1, H / 2);
        assertTrue(Color.red(edge) < 250 && Color.blue(edge) > 5);
        assertColor(Color.RED, blurred.getPixel(2, H / 2));
        // Progress 0 gives back the unfiltered photo exactly.
        release(0);
        assertTrue(gpu().capture().sameAs(CommonUtilities.bitmap));
    }

    private void release(int progress) {
        SeekBar seekBar = activity.findViewById(R.id.seekbarBlur);
        // setProgress alone does not apply the value; onStopTrackingTouch is called as a finger
        // release would call it, and that is when the panel acts.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private void open(int button, int counter, View panel) {
        // The click idles the looper, so the panel's opening animation has run before Counter and
        // visibility are checked.
        click(button);
        assertPanel(counter, panel);
    }

    private void backTo(int counter, View panel) {
        // Back is followed by idle, so closing animations end before the panel is checked.
        activity.onBackPressed();
        idle();
        assertPanel(counter, panel);
    }

    private static void assertPanel(int counter, View panel) {
        // Counter is static, so it reflects whichever panel the one shown fragment has open.
        assertEquals(counter, SpectrumFiltersFragment.Counter);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private GPUImageView gpu() {
        // The editor's rendering view; its capture is the picture with the current filter applied.
        return activity.findViewById(R.id.GPUImageViewFilter);
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition finds only rows already laid out, which is why callers idle first and
        // use rows near the top.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Runs the panels' animations and posted layout work. */
    private static void idle() {
        // One second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** MediaStore's getBitmap decoding the file, as a device does (Robolectric's gives a blank 100 x 100). */
    @Implements(MediaStore.Images.Media.class)
    public static class FileGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The URI's path is read as a file system path, and BitmapFactory returns null when it
            // cannot decode it.
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }

    private static void assertColor(int expected, int actual) {
        // Each of the four 8-bit channels may differ by up to 8; for example, 0xFF0000FF against
        // 0xFF0508F9 passes.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xff, actual >>> shift & 0xff, 8);
        }
    }
}
