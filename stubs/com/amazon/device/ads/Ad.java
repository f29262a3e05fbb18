// Stand-in for the Amazon Mobile Ads SDK's Ad, which isn't served from Maven Central: what the
// ad listener is told about (a banner or an interstitial).
package com.amazon.device.ads;

public interface Ad {
}
