// Stand-in for the Facebook ad SDK, which no registry here serves and no run here reaches: a load
// fills at once, a shown ad is displayed and dismissed at once, and each is logged.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        Log.i("FacebookAds", "interstitial " + placementId + " loaded");
        // Called back at once here; the Facebook SDK loads over the network and calls back later.
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("FacebookAds", "interstitial " + placementId + " shown");
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
