package com.zenrofen.robotvoice.ads;

import android.app.Activity;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrofen.robotvoice.Logger;

/**
 * A class that manages retrieval and display of interstitial advertisements.
 *
 */
public class InterstitialAds
{
    // <editor-fold defaultstate="collapsed" desc="privates">
	String shownProvider = new String();
    private static final String TAG
            = InterstitialAds.class.getSimpleName();
    private final Activity activity;
    private InterstitialAd adMobInterstitial;
    private String[] providers = new String[0];
    /**
     * -1 before the first try; tryNextInterstitial increments first, so it starts at index 0.
     */
    private int index = -1;
    /**
     * May be null; InterstitialReadyTask checks it before calling.
     */
    InterstitialListener listener;
    // </editor-fold>
    
    public InterstitialAds(Activity activity, InterstitialListener listener)
    {
        this.listener = listener;
        this.activity = activity;
        
        // initialize the SDK
        AppBrain.init(this.activity);

        // get the priority string from the remote config
        String interstitialPriorityString = AppBrain.getSettings().get(
                "interstitial_priority", "xx");
    	// A value such as "xx" matches no provider code, so nothing is selected and
    	// showInterstitial returns 0.
    	Logger.debug(InterstitialAds.class, "Remote Setting: " + interstitialPriorityString);

        // split the priority string
        try
        {
            // A blank string gives no providers, and tryNextInterstitial then exits without
            // selecting one.
            if (interstitialPriorityString.trim().length() == 0)
            { this.providers = new String[0]; }
            else { this.providers = interstitialPriorityString.split("\\|"); }
        } catch (Exception e) { this.providers = new String[0]; }
            
        // prepare to run
        tryNextInterstitial();
    }

    /**
     * Called from the AdMob close callback; the listener is notified on the UI thread.
     */
    final void postInterstitialClosed()
    {
        // call on the main UI thread
    	this.activity.runOnUiThread(new InterstitialReadyTask(this));
    }

    /**
     * shownProvider becomes "am" only from InterstitialAdListener.onAdLoaded(); until that runs,
     * showInterstitial does not use this ad.
     */
    private void loadAdMobInterstitial()
    {
    	// set up the object
        this.adMobInterstitial
                = new InterstitialAd(this.activity);
        this.adMobInterstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        // make the ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // attach the event handler
        this.adMobInterstitial.setAdListener(new InterstitialAdListener(this));

        // load the ad
        this.adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Nothing is loaded here; showInterstitial acts on AppBrain directly.
     */
    private void selectAppBrainInterstitial()
    { this.shownProvider = "ab"; }

    /**
     * Called when an AdMob load fails, so the next provider is tried on the UI thread.
     */
    final void postTryNext()
    {
        // call on the main UI thread
    	this.activity.runOnUiThread(new InterstitialNextTask(this));
    }
            
    /**
     * Selects at most one provider. A selection blocks further tries until showInterstitial clears
     * shownProvider.
     */
    final void tryNextInterstitial()
    {
        // if we've already selected a provider, return
        if (this.shownProvider.length() != 0) return;

        // The index only grows, so each entry is tried once per instance; past the end, further
        // calls do nothing.
        this.index++;
        while (this.index < providers.length)
        {
            // select the next priority index
            if (providers[this.index].equalsIgnoreCase("ab"))
            {
                selectAppBrainInterstitial();
                break;
            }
            else if (providers[this.index].equalsIgnoreCase("am"))
            {
                loadAdMobInterstitial();
                break;
            }

            // unsupported provider, try again
            this.index++;
        }
    }
            
    /**
     * Returns 0 if nothing was shown, 1 for AppBrain, 2 for AdMob. Each call clears shownProvider,
     * so a second call without a new selection returns 0.
     */
    public int showInterstitial()
    {
        // default the return code
    	int retVal = 1;
        
        // if we know of a provider to try, show the first one
        boolean success = false;
        if (this.shownProvider.equalsIgnoreCase("ab"))
        {
            AppBrain.getAds().showInterstitial(this.activity);
            success = true;
        }
        else if (this.shownProvider.equalsIgnoreCase("am"))
        {
            // adMobInterstitial is set whenever shownProvider is "am", since only its own listener
            // assigns that value.
            if (this.adMobInterstitial.isLoaded())
            {
                this.adMobInterstitial.show();
                success = true;
            }
        }

        // set a return code if success
        if (success)
        {
        	Logger.info(TAG, "Showing Interstitial: " + this.shownProvider);
            if (this.shownProvider.equalsIgnoreCase("am"))
            { retVal = 2; }
        }
        else
        {
        	Logger.info(TAG, "Could not find any interstitials at all!");
            retVal = 0;
        }

        // reset the shown provider
        this.shownProvider = new String();
        return retVal;
    }
}
