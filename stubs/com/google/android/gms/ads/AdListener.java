/*
 * STAND-IN for the AdMob SDK's ad listener, which is not rebuilt here: a() is an interstitial
 * loaded, c() a shown interstitial closed, onAdFailedToLoad a request that failed.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
