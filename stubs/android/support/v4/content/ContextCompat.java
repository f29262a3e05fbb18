// Stand-in for the Android Support Library's ContextCompat, which isn't served from Maven
// Central: it hands on to the platform's own permission check.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
