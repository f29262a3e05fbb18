// Stand-in for the Amazon Mobile Ads SDK's AdProperties, which isn't served from Maven Central:
// what a loaded ad is like; nobody here reads it.
package com.amazon.device.ads;

public final class AdProperties {
	AdProperties() {
	}
}
