package com.google.android.gms.ads.initialization;

/** Plain stand-in for the ad service's set-up status; it holds nothing. */
public interface InitializationStatus {
}
