/*
 * STAND-IN for the AdMob SDK's interstitial (see AdListener). There is no ad server: a load ends
 * in onAdFailedToLoad(ERROR_CODE_NO_FILL) unless a test set fillForTest, then it ends in
 * onAdLoaded and showing it ends in onAdClosed. Callbacks are posted on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** For tests only: loads fill, so the show and close path can be reached. */
    public static boolean fillForTest = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here; the real InterstitialAd keeps it and refuses to load when none was
     * set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = fillForTest;
        handler.post(new Runnable() {
            public void run() {
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Whether an ad is loaded and can be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; the user closes it at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
