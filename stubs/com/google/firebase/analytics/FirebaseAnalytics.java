// Stand-in for Firebase Analytics' FirebaseAnalytics, which isn't served from Maven Central:
// there is no analytics service here, so it writes what it is given to the log (tag
// "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + " " + params);
	}

	/**
	 * Works off the main thread, where Firebase ignores the call.
	 */
	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i(TAG, "screen " + screenName + " ("
				+ (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
	}
}
