package com.mivinia.clock.alarms;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Wakes the device if its screen is off, then opens AlarmMessage with the alarm id. A missing
 * extra gives -5.
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static KeyguardManager.KeyguardLock kl = null;
	private static PowerManager.WakeLock wl = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra(AlarmMessage.AlarmID, -5);
		try {
			wakeUp(context);

			showAlert(context, id);

		} catch (Exception e) {
			showAlert(context, id);
		}
		release();
	}

	/**
	 * Unlocks and lights the screen; TimerReceiver wakes the device the same way.
	 */
	static void wakeUp(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
        
		// Keyguard and wake-lock changes happen only when the screen is off.
		if (!pm.isScreenOn()) {
			kl = km.newKeyguardLock("TAG");
			kl.disableKeyguard();
			wl = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"TAG");
			wl.acquire();
		}
	}

	/**
	 * Once the alert is started, puts the lock screen back and lets the wake lock go; the alert's
	 * window shows over the lock screen and turns the screen on itself.
	 */
	static void release() {
		if (kl != null) kl.reenableKeyguard();
		if (wl != null) wl.release();
		kl = null;
		wl = null;
	}

	private void showAlert(Context context, int id) {
		Intent i = new Intent();
		i.setClass(context, AlarmMessage.class);
		i.putExtra(AlarmMessage.AlarmID, id);
		// NEW_TASK is required to start an activity from a receiver context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private void showAlert(Context context, Intent intent) {
		intent.setClass(context, AlarmMessage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
