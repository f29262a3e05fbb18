// Stand-in for the Play Licensing Library's LicenseCheckerCallback, which isn't served from Maven
// Central: where a licence check reports its answer.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
