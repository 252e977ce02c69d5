/*
 * Stand-in for the Facebook SDK (an ad and analytics service, not rebuilt here). Nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
