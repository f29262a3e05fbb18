// Stand-in for the Amazon Mobile Ads SDK's AdSize, which isn't served from Maven Central: the only
// size asked for is SIZE_AUTO (the layout's own size).
package com.amazon.device.ads;

public final class AdSize {
	public static final AdSize SIZE_AUTO = new AdSize();

	private AdSize() {
	}
}
