/*
 * Plain stand-in for Google Mobile Ads, which no package registry available to this build
 * serves. It declares only what the app calls, written from those calls. No ad ever loads.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
