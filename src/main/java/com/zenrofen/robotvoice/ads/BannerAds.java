package com.zenrofen.robotvoice.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenrofen.robotvoice.Logger;
import com.zenrofen.robotvoice.R;

/**
 * A class that manages retrieval of banner advertisements.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BannerAds
{
    // <editor-fold defaultstate="collapsed" desc="private fields">
    private static final String TAG = BannerAds.class.getSimpleName();
    private final Activity activity;
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private View adView = null;
    /**
     * -1 means no provider tried yet; loadNextBanner increments before use, so the first attempt
     * uses index 0.
     */
    private int bannerIndex = -1;
    /**
     * Provider codes in priority order, e.g. "am|ab|lb" gives {"am", "ab", "lb"}; codes other than
     * am, ab and lb are skipped.
     */
    private String[] priorities = null;
    // </editor-fold>

    public BannerAds(Activity activity, ViewGroup container, LayoutInflater inflater)
    {
    	this.activity = activity;
        this.inflater = inflater;
        this.container = container;

        // get our AppBrain client ready
        AppBrain.init(this.activity);

        // get the priority string from the remote config
        String bannerPriorityString = AppBrain.getSettings().get(
                "banner_priority", "am|ab|lb");
        try
        {
            // A blank string gives an empty array; loadNextBanner then returns at once because -1
            // >= 0 - 1, and no banner is shown.
            if (bannerPriorityString.trim().length() == 0)
            { priorities = new String[0]; }
            else { priorities = bannerPriorityString.split("\\|"); }
        } catch (Exception e) { priorities = new String[0]; }

        // clear the container
        clearContainer();
    }

    /**
     * Clears all views from the banner container.
     */
    private void clearContainer()
    {
        // remove all view instances from the container
        // Removing from the end keeps the remaining indices valid while children are removed.
        for (int i = this.container.getChildCount() - 1; i >= 0; i--)
        { this.container.removeView(this.container.getChildAt(i)); }
    }

    /**
     * Failure listeners call this so that loadNextBanner changes views on the UI thread.
     */
    final void postLoadNext()
    {
        this.activity.runOnUiThread(
        		new BannerLoadTask(this));
    }

    private void loadAdMobBanner()
    {
        Logger.debug(TAG, "Loading AdMob Banner");

        // create the view
        // Attaching to the container lets banner_ad be found inside it right after inflating.
        this.inflater.inflate(
                R.layout.banner_admob, this.container, true);

        // get the AdMob view instance
        AdView adMobView = (AdView)this.container.findViewById(
                R.id.banner_ad);

        // create a new ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // keep track of this view
        this.adView = adMobView;

        // assign our listener
        if (adMobView != null)
        {
            // assign the ad listener and make the request
            adMobView.setAdListener(new BannerAdListener(this));
            // BannerAdListener moves on to the next provider if this request fails.
            adMobView.loadAd(adRequest);
        }
    }

    private void loadAppBrainBanner()
    {
        Logger.debug(TAG, "Loading AppBrain Banner");

        // create the AppBrain banner
        AppBrainBanner appBrainBanner = new AppBrainBanner(this.activity);
        this.container.addView(appBrainBanner);
        this.adView = appBrainBanner;

        // attach event handlers
        if (appBrainBanner != null)
        {
            // AppBrainBannerListener moves on to the next provider if the request reports failure.
            appBrainBanner.setBannerListener(new AppBrainBannerListener(this));
            appBrainBanner.requestAd();
        }
    }

    private void loadLeadBoltBanner()
    {
        Logger.debug(TAG, "Loading LeadBolt Banner");

        // create the view
        this.inflater.inflate(
                R.layout.banner_lb, this.container, true);

        // get the WebView
        WebView webBanner = (WebView)this.container.findViewById(
                R.id.banner_ad);
        // banner_lb must hold a WebView with id banner_ad; the cast and the calls below depend on
        // it.
        this.adView = webBanner;

        // set up the view
        webBanner.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the container show through around the ad.
        webBanner.setBackgroundColor(0x00000000);

        // build the URL
    	Uri.Builder uriBuilder = Uri.parse(
                "https://ad.leadboltads.net/show_app_ad.js").buildUpon();
        uriBuilder.appendQueryParameter("section_id", "YOUR_LEADBOLT_SECTION_ID");

        // see if we can get the device ID to pass to the ads
        try
        {
            String deviceId = Settings.Secure.getString(
            		this.activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Logger.info(TAG, "Device ID: " + deviceId);

            // if we have the ID, add it to the call
            if (deviceId != null)
            { uriBuilder.appendQueryParameter("dev_id", deviceId); }
        } catch (Exception ex) { ex.printStackTrace(); }

        // set up the JS
        String htmlToLoad
                = "<html><body style='margin:0;padding:0;'>"
                + "<script type=\"text/javascript\" src=\""
                + uriBuilder.build().toString()
                + "\"></script></body></html>";
        // No failure listener is attached here, so this provider never hands over to the next one.
        webBanner.loadData(htmlToLoad, "text/html", "utf-8");
    }

    /**
     * Tries one provider per call in priority order, skipping unknown codes; once the last entry
     * has been used, later calls return immediately.
     */
    public void loadNextBanner()
    {
        // only retry if there's at least one more provider to try
        if (this.bannerIndex >= priorities.length - 1) { return; }

        // clean up the previous ad view if there was one
        if (this.adView != null)
        {
            // remove from the view hierarchy
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);

            // clean up our instance
            this.adView = null;
        }

        // remove any views from the container
        clearContainer();

        // select the next priority index
        boolean success = false;
        // Moves past the provider tried on the previous call before choosing.
        this.bannerIndex++;
        // Unknown codes advance the index here; if every remaining code is unknown, bannerIndex
        // ends at priorities.length and success stays false.
        while (this.bannerIndex < priorities.length && !success)
        {
            if (priorities[this.bannerIndex]
                    .equalsIgnoreCase("ab"))
            {
                loadAppBrainBanner();
                success = true;
            }
            else if (priorities[this.bannerIndex]
                    .equalsIgnoreCase("am"))
            {
                loadAdMobBanner();
                success = true;
            }
            else if (priorities[this.bannerIndex]
                    .equalsIgnoreCase("lb"))
            {
                loadLeadBoltBanner();
                success = true;
            }
            else { this.bannerIndex++; }
        }

        // only if we succeeded
        if (success && this.adView != null)
        {
            // don't save the ad view's state
            this.adView.setSaveEnabled(false);
        }
    }
}
