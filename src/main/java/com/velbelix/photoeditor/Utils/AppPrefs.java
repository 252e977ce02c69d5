package com.velbelix.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbelix.photoeditor.R;

/**
 * The app's settings and remembered choices, kept in SharedPreferences.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "PhotoEditorPrefs";
    private static final String DOWNLOAD_URL = "download_url";
    private static final String PIP_NAME = "pip_name";
    private static final String FRAME_NAME = "frame_name";
    private static final String TUTORIAL_DIALOG = "is_tutorial_dialog";

    private Context context;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public AppPrefs(Context context) {
        this.context = context;
        this.appSharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /** Base URL of the theme and sticker server, ending with "/"; defaults to the string resource. */
    public String getDownloadURL() {
        return appSharedPrefs.getString(DOWNLOAD_URL, context.getString(R.string.download_url));
    }

    public String getPipName() {
        return appSharedPrefs.getString(PIP_NAME, "");
    }

    public void setPipName(String pipName) {
        prefsEditor.putString(PIP_NAME, pipName).commit();
    }

    public String getFrameName() {
        return appSharedPrefs.getString(FRAME_NAME, "");
    }

    public void setFrameName(String frameName) {
        prefsEditor.putString(FRAME_NAME, frameName).commit();
    }

    /** "true" once the brush tutorial has been seen. */
    public String getisTutorialDialog() {
        return appSharedPrefs.getString(TUTORIAL_DIALOG, "false");
    }

    public void setisTutorialDialog(String value) {
        prefsEditor.putString(TUTORIAL_DIALOG, value).commit();
    }
}
