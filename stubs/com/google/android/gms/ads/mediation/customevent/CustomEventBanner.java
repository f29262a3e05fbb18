// Stand-in for the Google Mobile Ads SDK's CustomEventBanner, which isn't served from Maven
// Central: what a custom-event banner adapter implements.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
			AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras);

	void onDestroy();

	void onPause();

	void onResume();
}
