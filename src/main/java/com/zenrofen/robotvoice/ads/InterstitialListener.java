package com.zenrofen.robotvoice.ads;

public interface InterstitialListener {
    /**
     * Called on the UI thread through postInterstitialLoaded, after an AdMob interstitial has
     * loaded.
     */
    void onInterstitialReady();
}
