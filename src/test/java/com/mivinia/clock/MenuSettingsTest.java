/*
 * Drives Home's more menu, the About popup, the Settings page, the clock's full mode and Back
 * handling. Each test starts from Host.fresh and a new Home. open can be called again to rebuild
 * Home without clearing statics, which the settings test uses to check what survives a restart.
 * Settings values and Home.ColorStyle are statics, so the tests read and set them directly.
 */
package com.mivinia.clock;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivinia.clock.data.Converter;
import com.mivinia.clock.page.About;
import com.mivinia.clock.page.AlarmList;
import com.mivinia.clock.page.Settings;
import com.vallarel.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The more menu, About, Settings, the clock's full mode and Back, through Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuSettingsTest {
	private Home home;
	private ViewGroup page, overlay, tabs;

	@Before
	public void start() {
		Host.fresh();
		open();
	}

	/**
	 * Rebuilds Home and looks up its views again; it does not call Host.fresh, so stored settings
	 * and statics carry over.
	 */
	private void open() {
		home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowLooper.idleMainLooper();
		page = (ViewGroup) home.findViewById(R.id.page);
		overlay = (ViewGroup) home.findViewById(R.id.overlay);
		tabs = (ViewGroup) home.findViewById(R.id.menu_base);
	}

	/**
	 * Opens the more menu, then clicks the given item in the overlay.
	 */
	private void more(int item) {
		home.findViewById(R.id.more).performClick();
		overlay.findViewById(item).performClick();
	}

	/**
	 * The first shown text of the clock preview inside the current page.
	 */
	private String clock() {
		return Host.texts(page.findViewById(R.id.time_tmp), new ArrayList<String>()).get(0);
	}

	@Test
	public void moreMenuOpensAppsAboutAndClosesOnATapOutside() {
		home.findViewById(R.id.more).performClick();
		// The overlay's first child is the backdrop; clicking it closes the menu.
		overlay.getChildAt(0).performClick();
		assertEquals(0, overlay.getChildCount());

		more(R.id.item_moreapp);
		// More apps starts a market: link and closes the menu.
		assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
		assertEquals(0, overlay.getChildCount());

		more(R.id.item_about);
		assertTrue(overlay.getChildAt(0) instanceof About);
		String ver = ((TextView) overlay.findViewById(R.id.app_ver)).getText().toString();
		assertTrue(ver.contains(home.getString(R.string.app_name) + " v2.0.10"));
		overlay.findViewById(R.id.support).performClick();
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The support mail goes to the address held in the support string resource.
		assertEquals(home.getString(R.string.support), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		overlay.findViewById(R.id.bt_twit).performClick();
		assertEquals(BaseData.url_tw, shadowOf(home).getNextStartedActivity().getDataString());
		overlay.findViewById(R.id.bt_fb).performClick();
		assertEquals(BaseData.url_fb, shadowOf(home).getNextStartedActivity().getDataString());
		overlay.findViewById(R.id.bt_ok).performClick();
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void settingsShowAtOnceAndSurviveARestart() {
		int oldColor = Home.ColorStyle;
		more(R.id.item_settings);
		assertTrue(page.getChildAt(0) instanceof Settings);
		// The tab bar's first text changes to the settings title.
		assertEquals(home.getString(R.string.settings_button), Host.texts(tabs, new ArrayList<String>()).get(0));
		// Settings holds a single clock preview.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.time_tmp)).getChildCount());

		// dragging over the colour field previews the colour, lifting keeps it
		View panel = page.findViewById(R.id.color_ponel);
		Host.touch(panel, MotionEvent.ACTION_MOVE, panel.getWidth() / 2, panel.getHeight() / 2);
		int picked = Home.ColorStyle;
		assertNotEquals(oldColor, picked);
		// The preview's clock text takes the picked colour at once.
		assertEquals(picked, ((TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.time_tmp)).getChildAt(0)).getChildAt(0)).getCurrentTextColor());
		Host.touch(panel, MotionEvent.ACTION_UP, panel.getWidth() / 2, panel.getHeight() / 2);

		page.findViewById(R.id.onOffButton1).findViewById(R.id.button_off).performClick();
		// The first switch turns the 12-hour form off, so the preview matches Converter's 24-hour
		// string with no AM or PM.
		assertEquals(Converter.getStringAlarm(System.currentTimeMillis()), clock());
		assertFalse(clock().endsWith("M"));
		page.findViewById(R.id.onOffButton2).findViewById(R.id.button_off).performClick();
		// The second switch clears FLAG_KEEP_SCREEN_ON on the window.
		assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// One step up on the snooze picker; after the restart snoozeTime reads 11.
		page.findViewById(R.id.numberPickerHor1).findViewById(R.id.increment).performClick();

		// Back closes Settings, empties the page and puts the clock back in time_base.
		home.onBackPressed();
		assertEquals(0, page.getChildCount());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.time_base)).getChildCount());

		// The statics are changed before Home is rebuilt, so the values asserted below must come
		// from what was stored, not from statics left over.
		Settings.time12Hour = true;
		Settings.snoozeTime = 0;
		open();
		assertEquals(picked, Home.ColorStyle);
		assertFalse(Settings.time12Hour);
		assertFalse(Settings.power);
		assertEquals(11, Settings.snoozeTime);
	}

	@Test
	public void colourRoundsEachChannelAndEdgesGiveWhite() {
		more(R.id.item_settings);
		View panel = page.findViewById(R.id.color_ponel);
		// Samples positions across the panel's width, stepping by a seventh of it; every colour
		// must not be black, and each channel must be either 0 or leave a remainder of 2 when
		// divided by 3 (2, 5, 8 and so on).
		for (int x = 20; x < panel.getWidth() - 10; x += panel.getWidth() / 7) {
			Host.touch(panel, MotionEvent.ACTION_MOVE, x, panel.getHeight() / 2);
			assertNotEquals(Color.BLACK, Home.ColorStyle);
			for (int ch : new int[] { Color.red(Home.ColorStyle), Color.green(Home.ColorStyle), Color.blue(Home.ColorStyle) })
				assertTrue(ch == 0 || ch % 3 == 2);
		}
		// Near the left edge at mid height, and near the top, the colour is white.
		Host.touch(panel, MotionEvent.ACTION_MOVE, 5, panel.getHeight() / 2);
		assertEquals(Color.WHITE, Home.ColorStyle);
		Host.touch(panel, MotionEvent.ACTION_MOVE, 30, 5);
		assertEquals(Color.WHITE, Home.ColorStyle);
	}

	@Test
	public void fullModeAndBackReturnToWhereTheUserCameFrom() {
		// The clock tab enters full mode and hides the menu bar; a tap on the clock shows it
		// again.
		tabs.getChildAt(0).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.menu_bar).getVisibility());
		home.findViewById(R.id.time_base).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.menu_bar).getVisibility());

		tabs.getChildAt(1).performClick();
		more(R.id.item_settings);
		// Back from Settings opened over the alarm tab returns to the AlarmList.
		home.onBackPressed();
		assertTrue(page.getChildAt(0) instanceof AlarmList);

		home.findViewById(R.id.more).performClick();
		// Back with the more menu open closes only the menu and leaves the page as it was.
		home.onBackPressed();
		assertEquals(0, overlay.getChildCount());
		assertTrue(page.getChildAt(0) instanceof AlarmList);
	}
}
