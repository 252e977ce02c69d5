package com.velbelix.photoeditor;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.velbelix.photoeditor.Utils.AppPrefs;
import com.velbelix.photoeditor.Utils.CommonUtilities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: storage, photos, the picker's answer and the download server's part. */
public final class TestSupport {
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();
    private static final File SERVER = new File("stubs/server");

    /** Points external storage at one wiped folder, so the app's static storage paths stay valid. */
    public static File freshStorage() {
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return STORAGE;
    }

    public static File storage() {
        return STORAGE;
    }

    /** A PNG photo of two colours: left half red, right half blue. */
    public static File photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(STORAGE, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker that the activity started last with the given photo. */
    public static void answerPicker(Activity activity, File photo) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static long lastDownloadId(Context context) {
        return shadowOf(downloadManager(context)).getRequestCount() - 1;
    }

    public static DownloadManager.Request request(Context context, long id) {
        return shadowOf(downloadManager(context)).getRequest(id);
    }

    /** Does the download server's and DownloadManager's part: file in place, done, broadcast. */
    public static void completeDownload(Context context, long id) throws IOException {
        String url = shadowOf(request(context, id)).getUri().toString();
        String base = new AppPrefs(context).getDownloadURL();
        completeDownload(context, id, new File(SERVER, Uri.decode(url.substring(base.length()))));
    }

    /** The same with the given file as what arrived. */
    public static void completeDownload(Context context, long id, File source) throws IOException {
        File target = new File(shadowOf(request(context, id)).getDestination().getPath());
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        endDownload(context, id, DownloadManager.STATUS_SUCCESSFUL);
    }

    /** A download that the network broke off: failed, broadcast. */
    public static void failDownload(Context context, long id) {
        endDownload(context, id, DownloadManager.STATUS_FAILED);
    }

    private static void endDownload(Context context, long id, int status) {
        shadowOf(request(context, id)).setStatus(status);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A few frames too, for a paused choreographer: a pending layout holds the looper's messages back.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** How many registrations wait for the end of a download. */
    public static int downloadReceivers(Context context) {
        return shadowOf((Application) context.getApplicationContext())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    /** A server zip cut off after its first 1000 bytes, as a broken-off transfer leaves it. */
    public static File cutZip(String serverPath) throws IOException {
        File file = new File(STORAGE, "cut.zip");
        Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(new File(SERVER, serverPath).toPath()), 1000));
        return file;
    }

    /** Unpacks a zip of the download server under storage + SDCardPath + folder. */
    public static void installFromServer(String serverPath, String folder) throws IOException {
        CommonUtilities.unzip(new File(SERVER, serverPath), STORAGE + CommonUtilities.SDCardPath + folder);
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * The host's DownloadManager request as a device gives it to this app (target SDK 28, legacy storage):
     * a public folder is any folder under external storage, not only the standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }
}
