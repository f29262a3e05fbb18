// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions, which isn't served from Maven
// Central: the targeting of a request; none is set here.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
