// Stand-in for the Play Licensing Library's ServerManagedPolicy, which isn't served from Maven
// Central: it caches no answers; the stand-in LicenseChecker decides alone.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
