// Stand-in for the Amazon Mobile Ads SDK's AdError, which isn't served from Maven Central: why a
// load failed.
package com.amazon.device.ads;

public final class AdError {
	public enum ErrorCode {
		NETWORK_ERROR, NETWORK_TIMEOUT, REQUEST_ERROR, INTERNAL_ERROR, NO_FILL
	}

	private final ErrorCode code;

	AdError(ErrorCode code) {
		this.code = code;
	}

	public ErrorCode getCode() {
		return code;
	}
}
