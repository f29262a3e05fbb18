/*
 * Tests ListAlarm's search for the next alarm, RingAlarm's scheduling against the shadow
 * AlarmManager, Converter's 12- and 24-hour strings and AlarmEdit's AM/PM round trip. Times are
 * minutes from midnight, and days are indices 0 to 6 taken from Calendar's DAY_OF_WEEK minus one.
 * Settings.time12Hour is a static flag that the tests set themselves. Host.fresh clears the app's
 * statics before the tests that use RingAlarm or build Home.
 */
package com.mivinia.clock;

import android.app.AlarmManager;
import android.content.Context;

import com.mivinia.clock.alarms.RingAlarm;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.data.CurrentAlarm;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.page.AlarmEdit;
import com.mivinia.clock.page.Settings;
import com.vallarel.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the alarm jobs rest on: the next alarm, its scheduled time, the 12-hour format and the
 * editor's AM/PM round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

	/**
	 * Builds an active-by-default alarm at the given minute with only the listed weekday indices
	 * set; with no days all seven stay false, which the tests treat as a one-shot alarm.
	 */
	static Alarm alarm(int time, int... days) {
		Alarm a = new Alarm();
		a.setTime(time);
		boolean[] d = new boolean[7];
		// An index outside 0..6 throws ArrayIndexOutOfBoundsException.
		for (int day : days) d[day] = true;
		a.setDays(d);
		return a;
	}

	@Test
	public void nextTimeCountsDaysAheadAndSkipsInactive() {
		// Calendar numbers Sunday as 1, so subtracting one gives the 0-based index that alarm()
		// uses; (today + n) % 7 below wraps past Saturday back to Sunday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		ListAlarm list = new ListAlarm();
		// An empty list has no next alarm and reports -1.
		assertEquals(-1, list.nextTime());

		// only on the day after tomorrow, and an earlier one on tomorrow that is switched off
		list.addAlarm(alarm(600, (today + 2) % 7));
		Alarm off = alarm(420, (today + 1) % 7);
		off.setActivate(false);
		list.addAlarm(off);
		// The inactive 07:00 tomorrow is skipped, so the next is 10:00 two days on: 2 * 1440 + 600
		// = 3480 minutes from today's midnight.
		assertEquals(2 * 1440 + 600, list.nextTime());
		assertEquals(1, list.nextTimeId());

		// a one-shot alarm rings on any day; at 00:00 it has always passed today
		list.addAlarm(alarm(0));
		// Today's 00:00 is already past, so the one-shot rings at tomorrow's midnight, 1440, which
		// is earlier than 3480 and takes over as the next.
		assertEquals(1440, list.nextTime());
		assertEquals(0, list.nextTimeId());
	}

	@Test
	public void ringAlarmSchedulesMinutesFromMidnightAndDropsPastTimes() {
		Context c = RuntimeEnvironment.getApplication();
		// RingAlarm keeps state in statics; clearing them makes getInstance start over with this
		// context.
		Host.fresh();
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		RingAlarm ring = RingAlarm.getInstance(c);

		// A negative time means there is no alarm, so nothing may be scheduled.
		ring.setTimeAlarm(-1, 0);
		assertNull(am.getNextScheduledAlarm());

		ring.setTimeAlarm(1440 + 420, 3);
		ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
		// 1440 + 420 is tomorrow at 07:00, turned into wall-clock millis by at(); the id travels
		// as the "ap_al_id" extra, and the -5 default makes a missing extra fail.
		assertEquals(AlarmsTest.at(1440 + 420), a.triggerAtTime);
		assertEquals(3, shadowOf(a.operation).getSavedIntent().getIntExtra("ap_al_id", -5));

		ring.clearAlarms();
		assertNull(am.getNextScheduledAlarm());
	}

	@Test
	public void twelveHourFormatEdges() {
		Settings.time12Hour = true;
		// Edges of the 12-hour form: 0 is 12 AM, 719 is still AM, 720 turns to 12 PM, and 810
		// (13:30) is shown as 01:30 PM with a leading zero.
		assertEquals("12:00 AM", Converter.getStringAlarm(0));
		assertEquals("11:59 AM", Converter.getStringAlarm(719));
		assertEquals("12:00 PM", Converter.getStringAlarm(720));
		assertEquals("01:30 PM", Converter.getStringAlarm(810));
		Settings.time12Hour = false;
		// In 24-hour mode the same 810 minutes stays 13:30 with no suffix.
		assertEquals("13:30", Converter.getStringAlarm(810));
	}

	@Test
	public void editorKeepsTimeThroughAmPm() {
		Host.fresh();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Settings.time12Hour = true;
		// Midnight, the end of the first hour, noon, an afternoon time and the last minute of the
		// day must each come back unchanged after showDataAlarm fills the fields and updateData
		// reads them back.
		for (int t : new int[] { 0, 59, 720, 810, 1439 }) {
			AlarmEdit edit = new AlarmEdit(home);
			edit.showDataAlarm(home, new CurrentAlarm(alarm(t), 0));
			edit.updateData();
			assertEquals(t, edit.getAlarm().getTime());
		}
		// AM/PM flips the half of the day
		AlarmEdit edit = new AlarmEdit(home);
		edit.showDataAlarm(home, new CurrentAlarm(alarm(90), 0));
		edit.updateData();
		Host.tap(edit.findViewById(R.id.time_type));
		// The AM/PM toggle on 01:30 AM (90) adds 720, giving 13:30, which is 810.
		assertEquals(90 + 720, edit.getAlarm().getTime());
	}
}
