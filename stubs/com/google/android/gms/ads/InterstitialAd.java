/*
 * Stand-in for AdMob's InterstitialAd (no ad service here): never loaded, so never shown; a load
 * ends in the listener's onAdFailedToLoad with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private AdListener adListener;
    private final AdLoad load = new AdLoad() {
        @Override
        AdListener listener() {
            return adListener;
        }
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "show() called before the interstitial ad was loaded");
    }
}
