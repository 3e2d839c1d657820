package com.zenrofen.robotvoice.ads;

public interface InterstitialListener {
    /**
     * Called on the UI thread through postInterstitialClosed, after a shown AdMob interstitial has
     * closed.
     */
    void onInterstitialClosed();
}
