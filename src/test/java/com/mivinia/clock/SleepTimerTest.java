/*
 * Checks the sleep machine and the timer. Setup owns both items before Home is built, so their
 * tabs open straight into SleepMachine and Timers. Each sound resource is registered with
 * ShadowMediaPlayer as 500 ms long, so idling 600 ms moves playback to the next sound. The sleep
 * machine's player lives in the static SleepMachine.playSM and starts on a background thread;
 * playing() polls until notification 1 and a started MediaPlayer both exist. Timer tests schedule
 * through AlarmManager, deliver the alarm by hand to TimerReceiver, then dismiss the TimerMessage
 * screen.
 */
package com.mivinia.clock;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinia.clock.alarms.TimerMessage;
import com.mivinia.clock.alarms.TimerReceiver;
import com.mivinia.clock.page.Settings;
import com.mivinia.clock.page.SleepMachine;
import com.mivinia.clock.page.Timers;
import com.vallarel.clock.R;
import com.vallarel.libs.billing.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sleep machine and the timer, from their tabs, behind the purchase lock: each test owns its
 * item through the billing stand-in's own call.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	private Home home;
	private ViewGroup page, overlay, tabs;
	/**
	 * Notification ids 1 (sleep machine playing) and 2 (timer ended) are read from this manager.
	 */
	private NotificationManager nm;

	@Before
	public void start() {
		Host.fresh();
		Context c = RuntimeEnvironment.getApplication();
		// Ownership is set before Home is built, so its first billing read unlocks both pages.
		IabHelper.setOwnedForTest(c.getString(R.string.buy_item_sleep), true);
		IabHelper.setOwnedForTest(c.getString(R.string.buy_item_timer), true);
		// MediaInfo(500, 0): each sound lasts 500 ms and prepares with no delay; without an entry
		// ShadowMediaPlayer has no data for these URIs.
		for (int raw : new int[] { R.raw.ambient_forest, R.raw.ambient_sea_coast, R.raw.digital_beep })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.vallarel.clock/" + raw),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowLooper.idleMainLooper();
		page = (ViewGroup) home.findViewById(R.id.page);
		overlay = (ViewGroup) home.findViewById(R.id.overlay);
		tabs = (ViewGroup) home.findViewById(R.id.menu_base);
		nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Clicking tab 0 first makes tab n build its page again even if it is already showing.
	 */
	private void tab(int n) {
		tabs.getChildAt(0).performClick();
		tabs.getChildAt(n).performClick();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** What notification 1 says once the background player has published it and started. */
	private String playing() {
		// The player starts on a background thread, so this retries up to 100 times with 20 ms
		// sleeps, about two seconds of real time; null means playback never began.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Notification n = shadowOf(nm).getNotification(1);
			// Reads the private MediaPlayer of the static player; it is null until playback is set
			// up.
			MediaPlayer mp = ReflectionHelpers.getField(SleepMachine.playSM, "mp");
			if (n != null && mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED)
				return n.extras.getString(Notification.EXTRA_TEXT);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
		}
		return null;
	}

	@Test
	public void sleepMachinePlaysPickedSoundsInTurnUntilStopped() {
		tab(2);
		assertTrue(page.getChildAt(0) instanceof SleepMachine);
		String forest = home.getString(R.string.ambient_forest), sea = home.getString(R.string.ambient_sea_coast);

		// no sounds yet: start asks for them
		Host.tap(page.findViewById(R.id.button));
		assertEquals(home.getString(R.string.not_select_mes), Host.texts(overlay, new ArrayList<String>()).get(0));
		ok();

		// The permission is granted before the sound list opens, since the list is opened behind
		// that check.
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		page.findViewById(R.id.sound_line).performClick();
		// The overlay's content holds a dialog, whose own content holds the list of sound rows.
		ViewGroup sounds = (ViewGroup) ((ViewGroup) overlay.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.content);
		ViewGroup items = (ViewGroup) sounds.getChildAt(0);
		items.getChildAt(0).findViewById(R.id.base).performClick();
		items.getChildAt(1).findViewById(R.id.base).performClick();
		ok();
		// The first picked sound, forest, is shown as the current one.
		assertEquals(forest, text(R.id.sound));

		// the seek bar sets the music volume, and its end keeps it as the app volume
		SeekBar volume = (SeekBar) page.findViewById(R.id.volume);
		// setProgress does not call onStopTrackingTouch, so the page's listener is called directly
		// to save the volume.
		volume.setProgress(5);
		((SeekBar.OnSeekBarChangeListener) page.getChildAt(0)).onStopTrackingTouch(volume);
		AudioManager am = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5, Settings.getVolume());

		page.findViewById(R.id.time).findViewById(R.id.increment).performClick();
		// One increment leaves the sleep time at 21 minutes, which is kept in Settings.
		assertEquals(21, Settings.getSMTime());
		Host.tap(page.findViewById(R.id.button));
		assertNotNull(SleepMachine.playSM);
		int left = SleepMachine.playSM.getDeltaTime();
		// Remaining seconds fall within three seconds of 21 × 60 = 1260, so 1258 to 1260.
		assertTrue(left > Settings.getSMTime() * 60 - 3 && left <= Settings.getSMTime() * 60);
		assertEquals(forest, playing());
		// each sound plays to its end, then the next, and the list starts over
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(sea, text(R.id.sound));
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(forest, text(R.id.sound));

		// built again while it plays, the page shows the playing state
		tab(2);
		assertFalse(page.findViewById(R.id.time).isEnabled());
		Host.tap(page.findViewById(R.id.button));
		assertNull(SleepMachine.playSM);
		assertNull(shadowOf(nm).getNotification(1));
		assertTrue(page.findViewById(R.id.time).isEnabled());
	}

	private void ok() {
		Host.tap(overlay.findViewById(R.id.bt_ok));
	}

	/** Two sounds picked and the app volume 5 from the seek bar; then the device's own music volume, and Start. */
	private AudioManager start(int deviceVolume) {
		tab(2);
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		page.findViewById(R.id.sound_line).performClick();
		ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) overlay.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.content)).getChildAt(0);
		items.getChildAt(0).findViewById(R.id.base).performClick();
		items.getChildAt(1).findViewById(R.id.base).performClick();
		ok();
		SeekBar volume = (SeekBar) page.findViewById(R.id.volume);
		volume.setProgress(5);
		((SeekBar.OnSeekBarChangeListener) page.getChildAt(0)).onStopTrackingTouch(volume);
		AudioManager am = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, deviceVolume, 0);
		Host.tap(page.findViewById(R.id.button));
		return am;
	}

	@Test
	public void sleepMachineEndingByItselfEndsAsAfterStop() throws Exception {
		AudioManager am = start(7);
		// Setting the private stopTime to now makes the player's next check find the minutes used
		// up; get() waits for its background work to end.
		SleepMachine.PlaySleepMashine player = SleepMachine.playSM;
		// the minutes run out now
		ReflectionHelpers.setField(player, "stopTime", System.currentTimeMillis());
		player.get();
		ShadowLooper.idleMainLooper();
		assertNull(SleepMachine.playSM);
		assertTrue(page.findViewById(R.id.time).isEnabled());
		assertNull(shadowOf(nm).getNotification(1));
		// After the timeout, playSM and notification 1 are gone, the time control is enabled and
		// the device volume is back to 7.
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pageBuiltAgainWhilePlayingShowsTheNextSoundAndStopPutsBackTheDeviceVolume() {
		AudioManager am = start(9);
		assertEquals(home.getString(R.string.ambient_forest), playing());
		// The page is rebuilt during the first sound; after 600 ms it shows the second, and Stop
		// restores device volume 9.
		tab(2);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(home.getString(R.string.ambient_sea_coast), text(R.id.sound));
		Host.tap(page.findViewById(R.id.button));
		assertEquals(9, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void timerRingsAtItsEndAndSlidesAway() {
		tab(3);
		assertTrue(page.getChildAt(0) instanceof Timers);
		// the minutes picked are kept
		page.findViewById(R.id.time).findViewById(R.id.increment).performClick();
		// One increment leaves the timer at 21 minutes in Settings.
		assertEquals(21, Settings.getTTime());

		long before = System.currentTimeMillis();
		Host.tap(page.findViewById(R.id.bt_start));
		assertEquals(home.getString(R.string.stop), text(R.id.bt_start));
		ShadowAlarmManager am = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm end = am.getNextScheduledAlarm();
		// The alarm is due 21 × 60000 = 1,260,000 ms after the tap, bounded by the times taken
		// before and after it.
		assertTrue(end.triggerAtTime >= before + 21 * 60000 && end.triggerAtTime <= System.currentTimeMillis() + 21 * 60000);
		tab(3);
		assertEquals(home.getString(R.string.stop), text(R.id.bt_start));

		// The PendingIntent's saved intent goes straight to TimerReceiver; endTime becomes -1, and
		// TimerMessage is started with notification 2.
		new TimerReceiver().onReceive(home, shadowOf(end.operation).getSavedIntent());
		assertEquals(-1, Timers.endTime);
		Intent open = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(TimerMessage.class.getName(), open.getComponent().getClassName());
		TimerMessage msg = Robolectric.buildActivity(TimerMessage.class, open).setup().get();
		assertTrue(Host.texts(msg.findViewById(R.id.base), new ArrayList<String>()).contains(home.getString(R.string.timer)));
		assertNotNull(shadowOf(nm).getNotification(2));
		int left = ((RelativeLayout.LayoutParams) msg.findViewById(R.id.slider).getLayoutParams()).leftMargin;
		// Touching down just inside the slider and dragging left to x = 5 closes the screen and
		// cancels notification 2.
		Host.touch(msg.findViewById(R.id.slider_base), MotionEvent.ACTION_DOWN, left + 5, 5);
		Host.touch(msg.findViewById(R.id.slider_base), MotionEvent.ACTION_MOVE, 5, 5);
		assertTrue(msg.isFinishing());
		assertNull(shadowOf(nm).getNotification(2));

		// after the end the page offers Start; Start then Stop leaves nothing scheduled
		tab(3);
		assertEquals(home.getString(R.string.start), text(R.id.bt_start));
		// Start then Stop cancels the alarm and leaves endTime at -1.
		Host.tap(page.findViewById(R.id.bt_start));
		Host.tap(page.findViewById(R.id.bt_start));
		assertNull(am.getNextScheduledAlarm());
		assertEquals(-1, Timers.endTime);
	}
}
