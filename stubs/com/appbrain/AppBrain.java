/*
 * STAND-IN for the AppBrain ad SDK, which is not rebuilt here: only the members the app calls,
 * under the names it calls them. The remote settings answer the caller's default unless a test
 * set a value; showing an interstitial only counts the show.
 */
package com.appbrain;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppBrain {
    private static final Settings settings = new Settings();
    private static final AdService adService = new AdService();

    /** Initialises the SDK. */
    public static void init(Context context) {
    }

    /** The remote settings. */
    public static Settings getSettings() {
        return settings;
    }

    /** The ad service. */
    public static AdService getAds() {
        return adService;
    }

    public static class Settings {
        private final Map<String, String> values = new HashMap<String, String>();

        /** The setting under key, or def when none was set. */
        public String get(String key, String def) {
            String value = values.get(key);
            return value != null ? value : def;
        }

        /** For tests only: sets a remote value, or clears it for null. */
        public void setForTest(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    public static class AdService {
        /** How many interstitials were shown. */
        public int shownCount = 0;

        /** Shows an interstitial over the activity. */
        public void showInterstitial(Context context) {
            // Only counts the call; the real SDK displays an interstitial ad over the context.
            shownCount++;
        }
    }
}
