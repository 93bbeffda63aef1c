/*
 * Plain stand-in for Google Mobile Ads, which no package registry available to this build
 * serves. It declares only what the app calls, written from those calls. No ad ever loads.
 */
package com.google.android.gms.ads;

/**
 * Callbacks of a full-screen ad; the app overrides the ones it needs. Since no ad loads, none is
 * ever called.
 */
public class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }
}
