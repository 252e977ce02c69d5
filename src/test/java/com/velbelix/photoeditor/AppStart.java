/*
 * Starts MainActivity under Robolectric with native graphics on empty storage and lets the main
 * looper run its posted work. It then walks the window's view tree depth-first, printing each
 * visible non-empty text in layout order, before drawing the whole window into a bitmap and
 * writing it out as a PNG.
 */
package com.velbelix.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelix.photoeditor.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=AppStart): MainActivity through
 * its own start, the home screen's texts printed and the window saved as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.freshStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during the start, such as layout passes and handler messages, runs here, so
        // the printed texts and the drawing see the settled screen.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        print(window);
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps transparent pixels
        // in the saved PNG.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as target/app-start.png");
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with every child below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
