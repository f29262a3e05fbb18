// Stand-in for the Amazon Mobile Ads SDK's AdRegistration, which isn't served from Maven Central:
// it keeps the app key (a load without one fails with REQUEST_ERROR) and the logging switch.
// Testing mode changes nothing, since every ad here is a placeholder anyway.
package com.amazon.device.ads;

import android.util.Log;

public final class AdRegistration {
	private static String appKey;
	private static boolean logging;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
	}

	// Called by a load: logs it, and tells whether it can go ahead.
	static boolean hasAppKey(String what) {
		boolean ok = appKey != null && !appKey.isEmpty();
		if (logging)
			Log.d("AmazonMobileAds", what + (ok ? " loaded" : " failed: no app key"));
		return ok;
	}
}
