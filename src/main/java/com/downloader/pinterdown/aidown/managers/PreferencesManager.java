/*
 * Keeps a few app flags and counters in one private SharedPreferences file behind a lazily created
 * singleton. Each getter and setter looks the file up again through the stored Context, and
 * setters save with apply(). Both flags read as true and both counters as 0 until they are first
 * set.
 */
package com.downloader.pinterdown.aidown.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

	/**
	 * File name used by every accessor; changing it leaves values saved under the old name unread.
	 */
	public static final String SHARED_PREFERENCES = "prefrecdownload_f";

	public static final String PREF_FIRST_RUN = "pref_first_run";

	public static final String PREF_USER_APP_RUN_COUNT = "pref_user_app_run_hh";
	public static final String PREF_SHOW_RATE_US = "pref_show_rate_us_hh";
	public static final String PREF_VIDEO_VIEW_COUNT = "pref_video_view_whh";

	private static PreferencesManager sPreferencesManager;

	private Context mContext;

	private PreferencesManager(Context context) {
		mContext = context;
	}

	/**
	 * Only the Context from the first call is kept; later calls ignore their argument.
	 */
	public static PreferencesManager getInstance(Context context) {
		if (sPreferencesManager == null) {
			sPreferencesManager = new PreferencesManager(context);
		}

		return sPreferencesManager;
	}

	public SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setShowRateUs(boolean showRateUs) {
		// apply() updates the in-memory values at once and writes them to disk in the background.
		getPreferences().edit().putBoolean(PreferencesManager.PREF_SHOW_RATE_US, showRateUs).apply();
	}

	public boolean isShowRateUs() {
		return getPreferences().getBoolean(PreferencesManager.PREF_SHOW_RATE_US, true);
	}

	public void setAppRunCount(int count) {
		getPreferences().edit().putInt(PREF_USER_APP_RUN_COUNT, count).apply();
	}

	public int getAppRunCount() {
		return getPreferences().getInt(PREF_USER_APP_RUN_COUNT, 0);
	}

	public void setVideoViewCount(int count) {
		getPreferences().edit().putInt(PREF_VIDEO_VIEW_COUNT, count).apply();
	}

	public int getVideoViewCount() {
		return getPreferences().getInt(PREF_VIDEO_VIEW_COUNT, 0);
	}

	public void setFirstRun(boolean firstRun) {
		getPreferences().edit().putBoolean(PreferencesManager.PREF_FIRST_RUN, firstRun).apply();
	}

	/**
	 * Reads true until setFirstRun(false) has been called.
	 */
	public boolean getFirstRun() {
		return getPreferences().getBoolean(PreferencesManager.PREF_FIRST_RUN, true);
	}
}
