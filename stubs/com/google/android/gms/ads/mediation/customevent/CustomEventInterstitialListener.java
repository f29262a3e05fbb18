// Stand-in for the Google Mobile Ads SDK's CustomEventInterstitialListener, which isn't served
// from Maven Central: the events a custom-event interstitial adapter reports.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onAdLoaded();

	void onAdFailedToLoad(int errorCode);

	void onAdClosed();
}
