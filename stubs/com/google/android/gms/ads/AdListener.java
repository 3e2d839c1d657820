/*
 * STAND-IN for the AdMob SDK's ad listener, which is not rebuilt here: only the callbacks the app
 * overrides.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
