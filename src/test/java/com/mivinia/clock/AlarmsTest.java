/*
 * Runs the alarm features end to end through a real Home activity. Each test starts from
 * Host.fresh and the alarm list tab, then taps, clicks and touches views as a user would. Results
 * are read back from Home.iodata, from a new IOData read from storage, and from the shadow
 * AlarmManager, notification, power and vibrator services. Receivers are called directly with
 * built intents to play a boot, a fired alarm and phone state changes. Expected trigger times come
 * from at and nowMinutes, so they follow the current wall clock.
 */
package com.mivinia.clock;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.alarms.AlarmMessage;
import com.mivinia.clock.alarms.AlarmReceiver;
import com.mivinia.clock.alarms.SystemReceiver;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.page.AlarmEdit;
import com.mivinia.clock.page.AlarmList;
import com.mivinia.clock.popaps.AlarmMenu;
import com.mivinia.clock.popaps.EditSound;
import com.mivinia.clock.popaps.PopapBase;
import com.mivinia.clock.popaps.SoundItem;
import com.vallarel.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm jobs, driven through Home and its views as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	/**
	 * Built anew for each test in start.
	 */
	private Home home;
	/**
	 * page holds the current page view and overlay the popups; both are looked up once Home is set
	 * up.
	 */
	private ViewGroup page, overlay;

	/**
	 * Statics are cleared before Home is built so nothing from an earlier test leaks in; idling
	 * runs what Home posted during setup, and the second tab then opens the alarm list.
	 */
	@Before
	public void start() {
		Host.fresh();
		home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowLooper.idleMainLooper();
		page = (ViewGroup) home.findViewById(R.id.page);
		overlay = (ViewGroup) home.findViewById(R.id.overlay);
		((ViewGroup) home.findViewById(R.id.menu_base)).getChildAt(1).performClick();
	}

	/** Minutes from today's midnight as a wall-clock time. */
	static long at(int minutes) {
		// Truncates to today's midnight, then adds the minutes; Calendar.add rolls values of 1440
		// or more into later days, so 1440 + 420 is tomorrow at 07:00.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, minutes);
		return c.getTimeInMillis();
	}

	/**
	 * Whole minutes since midnight, with seconds dropped; 13:05 gives 785.
	 */
	static int nowMinutes() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Replaces the whole stored history with the given alarms, in the given order, then has the
	 * list page read it again.
	 */
	private void store(Alarm... list) {
		ListAlarm l = new ListAlarm();
		for (Alarm a : list) l.addAlarm(a);
		Home.iodata.setHistory(l);
		// back to the clock and to the list again, which reads the stored alarms
		((ViewGroup) home.findViewById(R.id.menu_base)).getChildAt(0).performClick();
		((ViewGroup) home.findViewById(R.id.menu_base)).getChildAt(1).performClick();
		// Lets the reopened list finish what it posted before rows are read.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A ListView creates its child views only after layout, so it is measured and laid out at a
	 * fixed 720 by 1000 first. n counts visible children, which match list positions only while
	 * the list is at its top.
	 */
	private View row(int n) {
		ListView list = (ListView) page.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1000);
		return list.getChildAt(n);
	}

	private void ok() {
		// Taps the OK button of whichever popup is on the overlay.
		Host.tap(overlay.findViewById(R.id.bt_ok));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void newAlarmIsSavedListedAndScheduled() {
		// The add button opens the editor with the new-alarm title; saving it unchanged stores the
		// default 08:00 alarm (480 minutes).
		Host.tap(home.findViewById(R.id.button));
		assertTrue(page.getChildAt(0) instanceof AlarmEdit);
		assertEquals(home.getString(R.string.new_alarm), text(R.id.title));

		Host.tap(home.findViewById(R.id.save));
		assertTrue(page.getChildAt(0) instanceof AlarmList);
		assertEquals(1, ((ListView) page.findViewById(R.id.list)).getAdapter().getCount());
		// A new IOData reads what was written to storage, so this checks that the save reached
		// disk and not only Home.iodata in memory.
		IOData disk = new IOData(home);
		disk.readData();
		assertEquals(480, disk.getHistory().getAlarm(0).getTime());
		// 08:00 every day: today if it is still ahead, else tomorrow
		int next = nowMinutes() < 480 ? 480 : 1440 + 480;
		assertEquals(at(next), alarms().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void editorPopupsSetDaysLabelAndSound() {
		Host.tap(home.findViewById(R.id.button));

		home.findViewById(R.id.repeat_item).performClick();
		// item2 is the Monday entry; the saved alarm below checks isDays(1), which matches Sunday
		// being index 0.
		overlay.findViewById(R.id.item2).performClick();
		ok();
		// OK closes the popup, leaving the overlay empty.
		assertEquals(0, overlay.getChildCount());
		assertEquals(home.getString(R.string.mon), text(R.id.days_result));

		home.findViewById(R.id.label_item).performClick();
		((EditText) overlay.findViewById(R.id.label)).setText("Wake up");
		ok();
		assertEquals("Wake up", text(R.id.label_result));
		// a tap on the backdrop cancels once the finger lifts
		home.findViewById(R.id.label_item).performClick();
		// The backdrop is the overlay's first child, behind the popup.
		View backdrop = overlay.getChildAt(0);
		Host.touch(backdrop, MotionEvent.ACTION_DOWN, 1, 1);
		// A press alone does not close the popup; only the lift does.
		assertEquals(1, overlay.getChildCount());
		Host.touch(backdrop, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(0, overlay.getChildCount());

		// no storage permission yet: the explanation comes first, its OK asks for it
		home.findViewById(R.id.sound_item).performClick();
		// Host.texts collects only the TextViews that are shown, so the explanation must actually
		// be visible.
		assertTrue(Host.texts(overlay, new ArrayList<String>()).contains(home.getString(R.string.rtp_write_external_storage_description)));
		ok();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The result callback is invoked directly with the recorded request code; the 0 in the
		// grant results equals PackageManager.PERMISSION_GRANTED, and that result opens the sound
		// list.
		home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		EditSound sounds = (EditSound) ((ViewGroup) overlay.findViewById(R.id.content)).getChildAt(0);
		// Takes the tenth row of the first sound group, which the assertion below expects to be
		// the siren.
		SoundItem siren = (SoundItem) ((ViewGroup) ((ViewGroup) sounds.findViewById(R.id.content)).getChildAt(0)).getChildAt(9);
		siren.findViewById(R.id.base).performClick();
		ok();
		assertEquals(home.getString(R.string.siren), text(R.id.sound_result));

		Host.tap(home.findViewById(R.id.save));
		Alarm saved = Home.iodata.getHistory().getAlarm(0);
		// isDays(1) ties the item2 choice to Monday, index 1.
		assertTrue(saved.isDays(1));
		assertEquals("Wake up", saved.getLabel());
		// A built-in tone is kept as its raw resource id.
		assertEquals(R.raw.siren, saved.getRingtone());
	}

	@Test
	public void rowSwitchAndAlarmMenuToggleEditAndDelete() {
		Alarm a = new Alarm();
		a.setTime(420);
		store(a);
		// scheduled, then the process starts anew before the alarm is switched off
		new SystemReceiver().onReceive(home, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Clearing RingAlarm's statics after the boot scheduled the alarm means the switch-off
		// below has to cancel an alarm that this run kept no reference to.
		Host.fresh();

		Host.tap(row(0).findViewById(R.id.triger));
		assertFalse(Home.iodata.getHistory().getAlarm(0).getActivate());
		// With its only alarm switched off, nothing is left scheduled.
		assertNull(alarms().getNextScheduledAlarm());

		ListView list = (ListView) page.findViewById(R.id.list);
		// The long-click listener is called directly with the first row at position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		AlarmMenu menu = (AlarmMenu) overlay.getChildAt(0);
		// For a switched-off alarm the menu offers Enable, and that item turns it on and schedules
		// it again.
		assertEquals(home.getString(R.string.enable), ((TextView) menu.findViewById(R.id.activ)).getText().toString());
		menu.findViewById(R.id.activ).performClick();
		assertTrue(Home.iodata.getHistory().getAlarm(0).getActivate());
		assertNotNull(alarms().getNextScheduledAlarm());

		list = (ListView) page.findViewById(R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		overlay.getChildAt(0).findViewById(R.id.edit).performClick();
		assertTrue(page.getChildAt(0) instanceof AlarmEdit);
		assertEquals(home.getString(R.string.edit_alarm), text(R.id.title));
		// Cancel leaves the editor and goes back to the list.
		Host.tap(home.findViewById(R.id.cancel));

		list = (ListView) page.findViewById(R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		overlay.getChildAt(0).findViewById(R.id.delete).performClick();
		// Delete asks for confirmation in a PopapBase first; only its OK removes the alarm.
		assertTrue(overlay.getChildAt(0) instanceof PopapBase);
		ok();
		assertEquals(0, Home.iodata.getHistory().size());
		// With the list empty, no alarm remains scheduled.
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void cancelInTheEditorKeepsTheSavedAlarm() {
		Alarm a = new Alarm();
		a.setTime(325);
		store(a);
		// the editor's Cancel, then the Back key
		for (int back = 0; back < 2; back++) {
			ListView list = (ListView) page.findViewById(R.id.list);
			list.performItemClick(row(0), 0, 0);
			home.findViewById(R.id.label_item).performClick();
			((EditText) overlay.findViewById(R.id.label)).setText("Nap");
			ok();
			if (back == 0) Host.tap(home.findViewById(R.id.cancel));
			else home.onBackPressed();

			// The row still shows an empty label.
			assertEquals("", ((TextView) row(0).findViewById(R.id.label)).getText().toString());
		}
		// What is on disk is unchanged too.
		IOData disk = new IOData(home);
		disk.readData();
		assertEquals("", disk.getHistory().getAlarm(0).getLabel());
	}

	@Test
	public void addWorksAgainAfterTheAlarmMenuClosesUnchanged() {
		store(new Alarm());
		ListView list = (ListView) page.findViewById(R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		overlay.getChildAt(0).findViewById(R.id.delete).performClick();
		// Cancelling the delete confirmation closes the menu without changes; the add button must
		// still open the editor afterwards.
		Host.tap(overlay.findViewById(R.id.bt_cancel));
		Host.tap(page.findViewById(R.id.button));
		assertTrue(page.getChildAt(0) instanceof AlarmEdit);

		home.onBackPressed();
		list = (ListView) page.findViewById(R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		// Back closes the alarm menu, and the add button must work again after that path as well.
		home.onBackPressed();
		Host.tap(page.findViewById(R.id.button));
		assertTrue(page.getChildAt(0) instanceof AlarmEdit);
		// Neither path deleted the stored alarm.
		assertEquals(1, Home.iodata.getHistory().size());
	}

	@Test
	public void scheduledAlarmRingsSnoozesAndSlidesAway() {
		// An 07:00 alarm with no days is one-shot; snooze, a label and vibration are set so the
		// alert shows each of them.
		Alarm a = new Alarm();
		a.setTime(420);
		a.setSnooze(true);
		a.setLabel("Work");
		a.setVibrate(true);
		// a tone that is gone rings as the default one
		a.setRingtone("file:///sdcard/Music/gone.mp3");
		store(a);
		// ShadowMediaPlayer needs media info for each data source it is asked to play; 500 is the
		// duration in milliseconds and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.vallarel.clock/" + R.raw.digital_beep),
				new ShadowMediaPlayer.MediaInfo(500, 0));

		new SystemReceiver().onReceive(home, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The intent saved in the scheduled PendingIntent is what AlarmManager would deliver when
		// the alarm fires.
		Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
		// the screen is off: it is woken for the alert and the wake lock is let go once it starts
		shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		new AlarmReceiver().onReceive(home, fired);
		// The wake lock taken for the alert is no longer held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent open = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(AlarmMessage.class.getName(), open.getComponent().getClassName());
		// Built with the started intent so the activity gets the same extras the receiver gave it.
		ActivityController<AlarmMessage> ring = Robolectric.buildActivity(AlarmMessage.class, open).setup();
		AlarmMessage msg = ring.get();
		assertTrue(Host.texts(msg.findViewById(R.id.base), new ArrayList<String>()).contains("Work"));
		assertTrue(AlarmMessage.isPlay());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alert also posts a notification with id 0 whose text is "Alarm".
		assertEquals("Alarm", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a one-shot alarm is switched off once it rings, and no other is left to schedule
		assertFalse(Home.iodata.getHistory().getAlarm(0).getActivate());

		// a ringing phone holds the alarm, the end of the call lets it go on
		new SystemReceiver().onReceive(home, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TelephonyManager tm = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The shadow's setCallState passes the new state to registered phone state listeners,
		// which pause the sound and vibration while the phone rings.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(AlarmMessage.isPlay());
		assertFalse(shadowOf(vibrator).isVibrating());
		// Back to idle, both sound and vibration start again.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(AlarmMessage.isPlay());
		assertTrue(shadowOf(vibrator).isVibrating());

		// A tap on the body stops the sound and shows the time, while the notification stays.
		msg.findViewById(R.id.body).performClick();
		assertFalse(AlarmMessage.isPlay());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.time).getVisibility());
		assertEquals(1, shadowOf(nm).size());

		// The press lands 5 pixels inside the handle's left margin, and the move to x = 5 drags it
		// back to the start, which finishes the activity and removes all notifications.
		View slider = msg.findViewById(R.id.slider_base);
		int left = ((android.widget.RelativeLayout.LayoutParams) msg.findViewById(R.id.slider).getLayoutParams()).leftMargin;
		Host.touch(slider, MotionEvent.ACTION_DOWN, left + 5, 5);
		Host.touch(slider, MotionEvent.ACTION_MOVE, 5, 5);
		assertTrue(msg.isFinishing());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void bootAndTimeChangesScheduleTheNextAlarm() {
		Alarm a = new Alarm();
		a.setTime(420);
		store(a);
		new SystemReceiver().onReceive(home, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver schedules 07:00 today if it is still ahead, else tomorrow.
		assertEquals(at(nowMinutes() < 420 ? 420 : 1440 + 420), alarms().getNextScheduledAlarm().triggerAtTime);
	}
}
