/*
 * Runnable that postTryNext hands to runOnUiThread, so the provider search in tryNextInterstitial
 * resumes on the UI thread.
 */
package com.zenrofen.robotvoice.ads;

class InterstitialNextTask implements Runnable
{
	final InterstitialAds interstitial;

	InterstitialNextTask(InterstitialAds interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public void run()
    {
        // try the next interstitial provider
        this.interstitial.tryNextInterstitial();
    }
}
