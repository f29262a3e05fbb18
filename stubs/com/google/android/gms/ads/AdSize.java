// Stand-in for the Google Mobile Ads SDK's AdSize, which isn't served from Maven Central: the
// banner sizes the app asks for, with their heights in dp (a smart banner is taken as 50dp high).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize SMART_BANNER = new AdSize(50);
	public static final AdSize LEADERBOARD = new AdSize(90);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
				context.getResources().getDisplayMetrics());
	}
}
