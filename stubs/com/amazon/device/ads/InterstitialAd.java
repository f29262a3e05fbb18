// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd, which isn't served from Maven Central:
// there is no ad service here, so a load with an app key set succeeds (reported on the main
// looper); showing covers nothing and reports the ad dismissed at once.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		handler.post(() -> {
			ready = AdRegistration.hasAppKey("interstitial");
			if (listener == null)
				return;
			if (ready)
				listener.onAdLoaded(this, new AdProperties());
			else
				listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
		});
		return true;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean showAd() {
		if (!ready)
			return false;
		ready = false;
		handler.post(() -> {
			if (listener != null)
				listener.onAdDismissed(this);
		});
		return true;
	}
}
