// Stand-in for the Facebook ad SDK, which no registry here serves and no run here reaches.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
