/*
 * Forwards each log level to android.util.Log only when Config.DEBUG is true, so all library
 * logging is silent otherwise.
 */
package com.vallarel.ads;

import android.util.Log;

/**
 * Вывод логов
 */
public class Logs {
	public static void e(String tag, String log) {
		if (Config.DEBUG)
			Log.e(tag, log);
	}

	public static void v(String tag, String log) {
		if (Config.DEBUG)
			Log.v(tag, log);
	}

	public static void d(String tag, String log) {
		if (Config.DEBUG)
			Log.d(tag, log);
	}

	public static void w(String tag, String log) {
		if (Config.DEBUG)
			Log.w(tag, log);
	}

	public static void i(String tag, String log) {
		if (Config.DEBUG)
			Log.i(tag, log);
	}
}
