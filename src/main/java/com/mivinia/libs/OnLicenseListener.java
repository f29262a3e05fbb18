/*
 * Callback for License results: a ResponseType plus a policy reason or error code.
 */
package com.mivinia.libs;

public interface OnLicenseListener {
	public void onCheckLicense(ResponseType response, int result);
}
