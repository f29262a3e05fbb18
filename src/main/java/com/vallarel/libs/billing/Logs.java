package com.vallarel.libs.billing;

import android.util.Log;

/**
 * Billing logs, printed only when BuyConfig.DEBUG is set.
 */
public class Logs {
	public static void e(String tag, String log) {
		// DEBUG is a compile-time constant, so with false the call does nothing.
		if (BuyConfig.DEBUG)
			Log.e(tag, log);
	}

	public static void d(String tag, String log) {
		if (BuyConfig.DEBUG)
			Log.d(tag, log);
	}
}
