// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics not served):
// records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Empty here, while the real EasyTracker sends a screen view when an activity starts.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
