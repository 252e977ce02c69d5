/*
 * Stand-in for GPUImage, a GL renderer that Robolectric cannot run: filters keep their settings, and the view
 * shows the image it was given and returns it from capture(), unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
