package com.google.android.gms.ads.initialization;

/** Plain stand-in for the ad service's set-up callback. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
