package com.velbelix.photoeditor.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import com.velbelix.photoeditor.DrawingView.SingleBrushDrawingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Constants, shared editing state and file helpers used by every screen.
 */
public class CommonUtilities {

    /** The app's folder under external storage; callers join storage + SDCardPath + name. */
    public static final String SDCardPath = "/PhotoEditor/";
    /** Sub-folder of the Spectrum themes, on storage and on the download server. */
    public static final String CategoryName = "Spectrum/";

    // Placeholder ad ids: the ad SDKs are stand-ins here and serve nothing.
    public static final String TestDeviceFB = "TEST_DEVICE_FB";
    public static final String TestDeviceID = "TEST_DEVICE_ID";
    public static final String AM_BANNER_ON_HOME = "ca-app-pub-0000000000000000/0000000001";
    public static final String AM_INTERTITIAL = "ca-app-pub-0000000000000000/0000000002";
    public static final String AM_NATIVE_BIG_HOME = "ca-app-pub-0000000000000000/0000000003";
    public static final String BG_Native_KEY = "000000000000000_000000000000001";
    public static final String BG_Intertitial_KEY = "000000000000000_000000000000002";

    /** bitmap: the photo being edited, sized to the screen; Orizanal: as picked; FinalBitmap: the brush mask. */
    public static Bitmap bitmap, Orizanal, FinalBitmap;
    public static int canvasWidth, canvasHeight;
    public static ArrayList<SingleBrushDrawingView.Vector2> mPositions = new ArrayList<>();

    /**
     * Returns a new bitmap: sentBitmap scaled by scale, then box-blurred with the given radius
     * (horizontal and vertical pass, edges clamped).
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap blurred = Bitmap.createScaledBitmap(sentBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return blurred;
        }
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        blurred.getPixels(pix, 0, w, 0, 0, w, h);
        blurRows(pix, tmp, w, h, radius);
        blurRows(tmp, pix, h, w, radius);
        blurred.setPixels(pix, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Averages each row of src (w x h) over 2r+1 pixels and writes it transposed into dst (h x w). */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = r + r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[row + Math.min(w - 1, Math.max(i, 0))], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, src[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, src[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    /** Extracts every entry of zipFile, folders included, under targetDirectory. */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        File target = new File(targetDirectory);
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(target, ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                if (ze.isDirectory()) {
                    continue;
                }
                copy(zis, new FileOutputStream(file), buffer);
            }
        } finally {
            zis.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    private static boolean exists(String relative) {
        return new File(Environment.getExternalStorageDirectory().toString() + SDCardPath + relative).exists();
    }

    /** PIP theme file: storage + SDCardPath + dir + "/" + file. */
    public static boolean isFileFound(String dir, String file) {
        return exists(dir + "/" + file);
    }

    /** Spectrum theme file: storage + SDCardPath + CategoryName + dir + "/" + file. */
    public static boolean isShimmerFileFound(String dir, String file) {
        return exists(CategoryName + dir + "/" + file);
    }

    /** A theme's optional default file (defcurve.acv, defoverlay.jpg); same folder as isShimmerFileFound. */
    public static boolean isShimmerDefaultFileFound(String dir, String file) {
        return isShimmerFileFound(dir, file);
    }

    /** Sticker file: storage + SDCardPath + "Stickers/" + category + "/" + file. */
    public static boolean isStickersFileFound(String category, String file) {
        return exists("Stickers/" + category + "/" + file);
    }

    /**
     * The PIP picture of theme dir, at its s_frame.png's size: the photo scaled to cover it and centred, kept
     * only where s_mask.png is opaque (DST_IN, as MaskableFrameLayout does), with s_frame.png drawn over it.
     */
    public static Bitmap pipPicture(Bitmap photo, String dir) {
        String folder = Environment.getExternalStorageDirectory().toString() + SDCardPath + dir + "/";
        Bitmap frame = BitmapFactory.decodeFile(folder + "s_frame.png");
        int width = frame.getWidth(), height = frame.getHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - photo.getWidth() * scale) / 2, (height - photo.getHeight() * scale) / 2);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(BitmapFactory.decodeFile(folder + "s_mask.png"), null, new Rect(0, 0, width, height), maskPaint);
        canvas.drawBitmap(frame, 0, 0, null);
        return picture;
    }

    /** Opens the store's list of the maker's other apps. */
    public static void moreApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Velbelix"));
        activity.startActivity(intent);
    }
}
