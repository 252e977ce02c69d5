/*
 * Stand-in for GPUImage, a GL renderer that Robolectric cannot run: filters keep their settings, and the view
 * shows the image it was given and returns it from capture(), unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}
