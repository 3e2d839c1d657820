package com.zenrofen.robotvoice.ads;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener
{
	final InterstitialAds interstitial;

	InterstitialAdListener(InterstitialAds interstitial)
    {
        super();
        this.interstitial = interstitial;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();

        // notify the listener on the UI thread
        this.interstitial.postInterstitialClosed();
    }

    /**
     * Only this callback makes AdMob the provider that showInterstitial will use.
     */
    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        
        // AdMob is now the provider to show
        this.interstitial.shownProvider = "am";
    }

    /**
     * A failed load moves tryNextInterstitial on to the next entry, via the UI thread.
     */
    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);

        // try the next provider
        this.interstitial.postTryNext();
    }
}
