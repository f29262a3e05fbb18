// Stand-in for the Google Mobile Ads SDK's CustomEventInterstitial, which isn't served from Maven
// Central: what a custom-event interstitial adapter implements.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
	void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
			String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras);

	void showInterstitial();

	void onDestroy();

	void onPause();

	void onResume();
}
