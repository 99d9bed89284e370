package com.google.android.gms.ads;

/** Plain stand-in for the ad service's listener; no ad is ever shown, so it is never called. */
public class AdListener {
    public void onAdClosed() {
    }
}
