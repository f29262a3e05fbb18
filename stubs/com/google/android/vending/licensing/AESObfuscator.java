// Stand-in for the Play Licensing Library's AESObfuscator, which isn't served from Maven Central:
// the stand-in policy caches no answers, so there is nothing to obscure and nothing is kept.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
