package com.zenrofen.robotvoice.ads;

/**
 * Posted by postLoadNext so that loadNextBanner runs on the UI thread.
 */
class BannerLoadTask implements Runnable
{
	final BannerAds banner;

	BannerLoadTask(BannerAds banner)
    {
        this.banner = banner;
    }

    @Override
    public void run()
    {
        // try and load the next banner provider
        this.banner.loadNextBanner();
    }
}
