// Stand-in for the Amazon Mobile Ads SDK's AdLayout, which isn't served from Maven Central: there
// is no ad service here, so a load with an app key set succeeds (reported on the main looper)
// with a plain placeholder ad, the text "Ad" on a grey field.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdLayout extends TextView implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		handler.post(() -> {
			boolean ok = AdRegistration.hasAppKey("banner");
			if (ok)
				setText("Ad");
			if (listener == null)
				return;
			if (ok)
				listener.onAdLoaded(this, new AdProperties());
			else
				listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
