package com.zenrofen.robotvoice.ads;

import com.appbrain.BannerListener;

class AppBrainBannerListener implements BannerListener
{
	final BannerAds banner;

	AppBrainBannerListener(BannerAds banner)
    {
        this.banner = banner;
    }

    @Override
    public void onClick()
    {
        // do nothing
    }

    /**
     * On a failed request the next provider is tried; on success the current banner stays.
     */
    @Override
    public void onAdRequestDone(boolean success)
    {
        // try the next provider if no ad was loaded
        if (!success) { this.banner.postLoadNext(); }
    }
}
