/*
 * Plain stand-in for Google Mobile Ads, which no package registry available to this build
 * serves. It declares only what the app calls, written from those calls. No ad ever loads.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, since no ad is ever fetched.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
