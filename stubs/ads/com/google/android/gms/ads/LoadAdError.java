/*
 * Plain stand-in for Google Mobile Ads, which no package registry available to this build
 * serves. It declares only what the app calls, written from those calls. No ad ever loads.
 */
package com.google.android.gms.ads;

/**
 * Why an ad did not load. Here always because this stand-in serves no ads.
 */
public final class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
