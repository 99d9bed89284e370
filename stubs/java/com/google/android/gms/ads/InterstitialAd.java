package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ad service's full-screen ad: no ad is ever loaded, so none is shown. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
