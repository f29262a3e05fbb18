// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which isn't served from Maven Central:
// there is no ad service here, so every load succeeds (reported on the main looper, as the SDK
// does) and show() only reports the ad opened; nothing covers the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = true;
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Never calls onAdClosed, unlike the SDK once the ad is dismissed.
	 */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (listener != null)
			listener.onAdOpened();
	}
}
