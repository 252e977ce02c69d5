/*
 * Stand-in for the Facebook SDK (an ad and analytics service, not rebuilt here). Nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
