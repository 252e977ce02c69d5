/*
 * Checks two static helpers under Robolectric with native graphics. The first test covers the blur
 * helper's scaling and mixing. The second covers the unzip helper together with the file checks
 * that look for unpacked theme, spectrum and sticker files. Each test starts from wiped external
 * storage, so files left by another test cannot satisfy a check.
 */
package com.velbelix.photoeditor.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velbelix.photoeditor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilitiesTest {

    @Before
    public void setUp() {
        // Wiping storage before each test is what makes the negative checks real, such as a theme
        // like Rose being absent.
        TestSupport.freshStorage();
    }

    @Test
    public void fastblurScalesAndMixesNeighbours() {
        // A 40x20 bitmap with columns 0 to 19 red and 20 to 39 blue puts the colour boundary at
        // the middle.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                photo.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        // A scale of 0.5 halves both sides, so 40x20 becomes 20x10. The result must be a new
        // bitmap.
        Bitmap blurred = CommonUtilities.fastblur(photo, 0.5f, 3);
        assertNotSame(photo, blurred);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Blurred pixel (10,5) maps back to source column 20, the boundary, so both red and blue
        // must have leaked into it.
        int edge = blurred.getPixel(10, 5);
        assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
        // Column 0 lies far from the boundary and stays pure red. The next line checks that the
        // source was not changed in place.
        assertEquals(Color.RED, blurred.getPixel(0, 5));
        assertEquals(Color.RED, photo.getPixel(19, 5));
    }

    @Test
    public void unzipRestoresServerFoldersAndFileChecksFindThem() throws IOException {
        // Spectrum zips unpack under the CategoryName subfolder, which is where the shimmer checks
        // find Ember. Theme and sticker zips unpack at the SDCardPath root.
        TestSupport.installFromServer("Themes/Love/Heart.zip", "");
        TestSupport.installFromServer("Spectrum/Ember/Ember.zip", CommonUtilities.CategoryName);
        TestSupport.installFromServer("Stickers/Emoji.zip", "");
        assertTrue(CommonUtilities.isFileFound("Heart", "s_frame.png"));
        assertTrue(CommonUtilities.isFileFound("Heart", "s_mask.png"));
        assertFalse(CommonUtilities.isFileFound("Rose", "s_frame.png"));
        assertTrue(CommonUtilities.isShimmerFileFound("Ember", "bg.jpg"));
        assertTrue(CommonUtilities.isShimmerDefaultFileFound("Ember", "defcurve.acv"));
        assertFalse(CommonUtilities.isShimmerFileFound("Heart", "s_frame.png"));
        assertTrue(CommonUtilities.isStickersFileFound("Emoji", "wink.png"));
        assertFalse(CommonUtilities.isStickersFileFound("Shapes", "star.png"));
    }
}
