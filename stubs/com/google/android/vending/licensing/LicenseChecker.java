// Stand-in for the Play Licensing Library's LicenseChecker, which isn't served from Maven Central:
// there is no licence server here, so every check is refused (NOT_LICENSED, on the main looper).
// Nothing makes it answer LICENSED.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
	}

	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
