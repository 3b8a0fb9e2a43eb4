// Stand-in for the Google Mobile Ads SDK, which no registry here serves and no run here reaches: a
// load fills at once, a shown ad is opened and closed at once, and each is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("GoogleAds", "interstitial " + adUnitId + " loaded");
        // Called back at once here; the Google SDK loads over the network and calls back later.
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("GoogleAds", "interstitial " + adUnitId + " shown");
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
