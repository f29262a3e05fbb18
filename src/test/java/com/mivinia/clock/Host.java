package com.mivinia.clock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinia.clock.alarms.RingAlarm;
import com.mivinia.clock.page.SleepMachine;
import com.mivinia.clock.page.Timers;
import com.vallarel.ads.Loader;
import com.vallarel.libs.billing.util.IabHelper;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers. What a device gives the app and Robolectric's defaults leave out: networks with their type
 * names, all up or all down.
 */
final class Host {
	static void online(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			// NetworkInfo has no public setter for its type name. Wi-Fi is named "WIFI" and every
			// other type "MOBILE".
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(info).setConnectionStatus(up);
		}
	}

	/**
	 * A finger press and lift on the view, where its touch listener reads them.
	 */
	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The press and the event share one time, and meta state is 0, so every event is a fresh
		// single touch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// recycle hands the event back to the pool, so it must not be used after this line.
		e.recycle();
	}

	/**
	 * Clears what the app keeps in statics across activities, as a fresh process would have it.
	 */
	static void fresh() {
		ReflectionHelpers.setStaticField(RingAlarm.class, "rings", null);
		ReflectionHelpers.setStaticField(RingAlarm.class, "pending", null);
		ReflectionHelpers.setStaticField(Loader.class, "_loader", null);
		ReflectionHelpers.setStaticField(Loader.class, "cache", null);
		Timers.endTime = -1;
		SleepMachine.playSM = null;
		ReflectionHelpers.setStaticField(SleepMachine.class, "play_list", new java.util.ArrayList<Object>());
		ReflectionHelpers.setStaticField(DeviceControls.class, "instance", null);
		Home.current_alarm = null;
		((java.util.Set<?>) ReflectionHelpers.getStaticField(IabHelper.class, "ownedForTest")).clear();
		// An alert's rising volume runs until the main looper of a finished test takes its steps,
		// so tasks get a pool rather than one serial queue behind it.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Every test starts with all networks up; a test that needs them down calls online(false)
		// after this.
		online(true);
	}

	/**
	 * The texts of the shown TextViews under v, in order.
	 */
	static List<String> texts(View v, List<String> out) {
		// isShown is false when the view or any ancestor is hidden, so hidden text is skipped.
		// Children are visited depth first, in child order.
		if (v.isShown() && v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}
}
