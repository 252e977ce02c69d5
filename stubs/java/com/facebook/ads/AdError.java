/*
 * Stand-in for Facebook Audience Network ads, an ad service that is not rebuilt here: nothing is ever served,
 * and every load answers with onError (no fill), posted on the main thread.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
