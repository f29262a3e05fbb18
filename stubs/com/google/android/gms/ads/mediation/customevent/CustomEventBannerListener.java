// Stand-in for the Google Mobile Ads SDK's CustomEventBannerListener, which isn't served from
// Maven Central: the events a custom-event banner adapter reports.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onAdLoaded(View view);

	void onAdFailedToLoad(int errorCode);

	void onAdClicked();

	void onAdOpened();

	void onAdLeftApplication();

	void onAdClosed();
}
