/*
 * STAND-IN for the AppBrain SDK's banner view (see AppBrain). There is no ad server: every
 * request ends in onAdRequestDone(false), posted on the main looper.
 */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Requests a banner. */
    public void requestAd() {
        // Draws nothing here, while the real banner loads and displays an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdRequestDone(false);
                }
            }
        });
    }
}
