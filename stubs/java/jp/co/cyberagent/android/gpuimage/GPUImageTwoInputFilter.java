/*
 * Stand-in for GPUImage, a GL renderer that Robolectric cannot run: filters keep their settings, and the view
 * shows the image it was given and returns it from capture(), unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
