/*
 * Reports an AdMob banner load failure to BannerAds so it can try its next configured provider.
 */
package com.zenrofen.robotvoice.ads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
	final BannerAds banner;

	BannerAdListener(BannerAds banner)
    {
        this.banner = banner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        this.banner.postLoadNext();
    }
}
