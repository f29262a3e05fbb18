// Stand-in for the Google Mobile Ads SDK's AdView, which isn't served from Maven Central: there is
// no ad service here, so every load succeeds (reported on the main looper, as the SDK does) with a
// plain placeholder ad, the text "Ad" on a grey field.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize size) {
		setMinHeight(size.getHeightInPixels(getContext()));
	}

	/**
	 * Needs no ad unit ID or size, unlike the SDK, which then throws.
	 */
	public void loadAd(AdRequest request) {
		handler.post(() -> {
			setText("Ad");
			if (listener != null)
				listener.onAdLoaded();
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
