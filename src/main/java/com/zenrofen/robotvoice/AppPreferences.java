/*
 * Wraps one private SharedPreferences file in a lazily created singleton. It stores an
 * acknowledged-dialog flag, rate-me settings, a count of applied effects and one flag under a
 * fixed opaque key. Each setter writes through its own editor and returns the synchronous commit()
 * result, so false means that value was not saved.
 */
package com.zenrofen.robotvoice;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	private static AppPreferences instance;
	private SharedPreferences prefs;
	
	/**
	 * Synchronized, and the null check is repeated here, so two threads that both pass the
	 * unsynchronized check in getInstance still create only one instance.
	 */
	private static synchronized void initInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
	}
	
	/**
	 * The first Context passed opens the preferences file; contexts passed after instance is set
	 * are ignored.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			initInstance(context);
		}
		
		return instance;
	}
	
	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}
	
	public boolean isAttentionDialogAcknowledged() {
		return prefs.getBoolean("attention_dlg_ack", false);
	}
	
	public boolean setAttentionDialogAcknowledged(boolean acknowledged) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("attention_dlg_ack", acknowledged);
		return edit.commit();
	}
	
	public boolean setRatemeLastShown(long date) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("rateme_dlg_last_shown", date);
		return edit.commit();
	}
	
	public long getRatemeLastShown() {
		return prefs.getLong("rateme_dlg_last_shown", 0);
	}
	
	public boolean setRatemeEnabled(boolean enabled) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("rateme_dlg_enabled", enabled);
		return edit.commit();
	}
	
	public boolean isRatemeEnabled() {
		// Defaults to true, so the rate-me dialog counts as enabled until false has been stored.
		return prefs.getBoolean("rateme_dlg_enabled", true);
	}
	
	public long getEffectsCounter() {
		return prefs.getLong("effects_applied_counter", 0);
	}
	
	public boolean resetEffectsCounter() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("effects_applied_counter", 0);
		return edit.commit();
	}
	
	/**
	 * Stores the current count plus one, so with no stored value (read as 0) the first call writes
	 * 1.
	 */
	public boolean incrementEffectsCounter() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("effects_applied_counter", this.getEffectsCounter()+1);
		return edit.commit();
	}
	
	public boolean setHashedFlag(boolean s) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("61b861983bbcffe7199f21823393910e", s);
		return edit.commit();
	}
	
	public boolean isHashedFlag() {
		return prefs.getBoolean("61b861983bbcffe7199f21823393910e", false);
	}
	
	/**
	 * Tells an unset key apart from one explicitly stored with its default value.
	 */
	public boolean hasPreference(String key) {
		return prefs.contains(key);
	}
	
}
