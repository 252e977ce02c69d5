/*
 * Stand-in for GPUImage, a GL renderer that Robolectric cannot run: filters keep their settings, and the view
 * shows the image it was given and returns it from capture(), unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] rgbCompositeControlPoints = {new PointF(0f, 0f), new PointF(1f, 1f)};

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgbCompositeControlPoints = points;
    }

    public PointF[] getRgbCompositeControlPoints() {
        return rgbCompositeControlPoints;
    }

    /** Reads a Photoshop .acv curve file; its first curve is the RGB composite (points as output, input). */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            if (in.readShort() < 1) {
                return;
            }
            PointF[] points = new PointF[in.readShort()];
            for (int i = 0; i < points.length; i++) {
                float y = in.readShort() / 255f;
                points[i] = new PointF(in.readShort() / 255f, y);
            }
            rgbCompositeControlPoints = points;
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
