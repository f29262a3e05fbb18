package com.mivinia.clock.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinia.clock.page.Timers;

/**
 * Receives the timer's end, clears Timers.endTime, wakes the device if its screen is off and
 * opens TimerMessage with the id. A missing extra gives -1.
 */
public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cleared first, so Timers sees the timer ended even if opening the message fails.
		Timers.endTime = -1;
		int id = intent.getIntExtra(TimerMessage.AlarmID, -1);
		try {
			AlarmReceiver.wakeUp(context);

			showAlert(context, id);

		} catch (Exception e) {
			showAlert(context, id);
		}
		// Released after either path.
		AlarmReceiver.release();
	}

	private void showAlert(Context context, int id) {
		Intent i = new Intent();
		i.setClass(context, TimerMessage.class);
		i.putExtra(TimerMessage.AlarmID, id);
		// Needed to start an activity from a receiver's context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
