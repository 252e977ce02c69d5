/*
 * Stand-in for Facebook Audience Network ads, an ad service that is not rebuilt here: nothing is ever served,
 * and every load answers with onError (no fill), posted on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /** An empty slot of the template's height: no ad content is ever served. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        FrameLayout view = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (type.height * density)));
        return view;
    }
}
