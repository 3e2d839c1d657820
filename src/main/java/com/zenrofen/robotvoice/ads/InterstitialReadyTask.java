package com.zenrofen.robotvoice.ads;

/**
 * Posted by postInterstitialClosed to run on the UI thread; a null listener is skipped.
 */
class InterstitialReadyTask implements Runnable
{
	final InterstitialAds interstitial;

	InterstitialReadyTask(InterstitialAds interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public void run()
    {
        // notify the listener, if there is one
        if (this.interstitial.listener != null)
        { this.interstitial.listener.onInterstitialClosed(); }
    }
}
