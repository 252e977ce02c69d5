/*
 * Drives the My Work gallery through the real home screen. Files are written straight into the
 * MyWork folder under SDCardPath with chosen modification times. The home tile is then clicked,
 * and its started intent builds the gallery. The tests check which files the grid lists and in
 * what order, the large preview, the two-step back behaviour and the empty state.
 */
package com.velbelix.photoeditor.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Work from the home screen: the saved pictures, newest first, one shown large, back home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewTest {

    @Before
    public void setUp() {
        TestSupport.freshStorage();
    }

    /**
     * Home must finish itself and start GalleryView. Building the gallery from that captured
     * intent keeps whatever the home screen put in it. Idling the main looper runs messages posted
     * during setup, so the grid and the empty text are final before the caller reads them.
     */
    private GalleryView openMyWork() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.imgMyWork).performClick();
        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), intent.getComponent().getClassName());
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private File saved(String name, long modified) throws Exception {
        // This is the folder the gallery reads. mkdirs is needed because freshStorage leaves only
        // the storage root.
        File dir = new File(TestSupport.storage() + CommonUtilities.SDCardPath + "MyWork/");
        dir.mkdirs();
        File file = new File(dir, name);
        // photo() writes into the storage root, so the file is moved into MyWork. The timestamp is
        // set after the move, and it decides the newest-first order.
        TestSupport.photo(name, 30, 20).renameTo(file);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsSavedPicturesNewestFirstAndBackGoesHome() throws Exception {
        // notes.txt has the newest time but is not a picture. The count of 2 shows it is left out,
        // not put first.
        File older = saved("older.png", 1000000L);
        File newer = saved("newer.jpg", 2000000L);
        saved("notes.txt", 3000000L);
        GalleryView gallery = openMyWork();

        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));

        ImageView large = (ImageView) gallery.findViewById(R.id.imgLarge);
        // Tapping position 1 must make the large view visible. An intrinsic width of 30 matches
        // the saved 30x20 photo, so the preview holds a decoded picture rather than nothing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(30, large.getDrawable().getIntrinsicWidth());

        // Back first hides the picture, then returns home.
        gallery.onBackPressed();
        assertEquals(View.GONE, large.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        // Going home starts MainActivity anew, since home finished itself when My Work opened.
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPicturesSaysSo() {
        // Nothing has been saved into MyWork, so the gallery must show the message and hide the
        // grid.
        GalleryView gallery = openMyWork();
        TextView empty = (TextView) gallery.findViewById(R.id.txtNoPictures);
        assertTrue(empty.isShown());
        assertEquals("No saved pictures yet", empty.getText().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
    }
}
