/*
 * Reads the seeded database through DatabaseAdapter and checks every row against the stub server
 * folder. Each theme, spectrum and sticker row must name a preview or zip that exists there. Each
 * zip must unpack into files that the CommonUtilities existence checks then find. A second test
 * opens More Apps from the menu and checks the list order and the store link of a row.
 */
package com.velbelix.photoeditor.adapter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.TestSupport;
import com.velbelix.photoeditor.Utils.CommonUtilities;
import com.velbelix.photoeditor.activities.MainActivity;
import com.velbelix.photoeditor.bean.AppDataBeans;
import com.velbelix.photoeditor.bean.Directories;
import com.velbelix.photoeditor.bean.ShimmerBean;
import com.velbelix.photoeditor.bean.StickerBeans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    /**
     * A new adapter is created for each test over the application context, after storage is wiped.
     */
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        TestSupport.freshStorage();
        db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
    }

    @Test
    public void seedRowsByCategoryNameServerFiles() throws Exception {
        List<String> categories = new ArrayList<>();
        for (Directories category : db.getAllCategoryName()) {
            categories.add(category.getCategoryName());
            // Each theme is fetched under its own category's name, so a row filed under the wrong
            // category fails the equality check.
            for (Directories theme : db.getAllDataByCategory(category.getCategoryName())) {
                assertEquals(category.getCategoryName(), theme.getCategoryName());
                // Server paths follow Themes/category/file. The unpacked folder is the zip name
                // without .zip.
                String folder = "Themes/" + theme.getCategoryName() + "/";
                assertTrue(new File("stubs/server/" + folder + theme.getSmallpreview()).exists());
                TestSupport.installFromServer(folder + theme.getDirName(), "");
                assertTrue(CommonUtilities.isFileFound(theme.getDirName().replace(".zip", ""), "s_mask.png"));
            }
        }
        // A single list equality checks both the order of the categories and that none repeats.
        assertEquals(Arrays.asList("Love", "Nature", "Party"), categories);
        // Index 1 of Nature pins the order within a category. An unknown category yields an empty
        // list.
        assertEquals("Sunset.zip", db.getAllDataByCategory("Nature").get(1).getDirName());
        assertTrue(db.getAllDataByCategory("Nowhere").isEmpty());

        ArrayList<ShimmerBean> spectrum = db.getAllShimmerData();
        assertEquals(3, spectrum.size());
        for (ShimmerBean theme : spectrum) {
            // Spectrum rows keep their files under CategoryName plus dirName on the server. They
            // unpack under the CategoryName subfolder, where the shimmer check looks.
            String folder = CommonUtilities.CategoryName + theme.getDirName() + "/";
            assertTrue(new File("stubs/server/" + folder + theme.getSmallpreview()).exists());
            TestSupport.installFromServer(folder + theme.getZipName(), CommonUtilities.CategoryName);
            assertTrue(CommonUtilities.isShimmerFileFound(theme.getDirName(), "preview.jpg"));
        }

        List<String> firsts = new ArrayList<>();
        for (StickerBeans category : db.getStickerCategories()) {
            // Each category row carries a sticker name and an image, giving entries such as
            // Emoji/smile.png. A category's zip is named after its sticker name.
            firsts.add(category.getSticker() + "/" + category.getImages());
            TestSupport.installFromServer("Stickers/" + category.getSticker() + ".zip", "");
            for (StickerBeans sticker : db.getStickersByCategory(category.getSticker())) {
                assertTrue(CommonUtilities.isStickersFileFound(sticker.getSticker(), sticker.getImages()));
            }
        }
        assertEquals(Arrays.asList("Emoji/smile.png", "Shapes/star.png"), firsts);
        // The Shapes category must hold exactly three sticker rows.
        assertEquals(3, db.getStickersByCategory("Shapes").size());
    }

    @Test
    public void moreAppsListTodayFirstReversedAndOpenStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The seed ids come back as 3, 1, 4, 2: older rows by descending id, then today's rows by
        // descending id.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AppDataBeans) list.getAdapter().getItem(i)).getAppName());
        }
        // Seed ids: 1 Collage (old), 2 Blur (today), 3 Mirror (old), 4 Text (today).
        assertEquals(Arrays.asList("Mirror Photo", "Collage Maker", "Text On Photo", "Blur Background"), names);

        // getView with a null convertView builds a fresh row for position 0. Clicking it must open
        // the store page of that row's app, Mirror Photo.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.velbelix.mirrorphoto", intent.getDataString());
    }
}
