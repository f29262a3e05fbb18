/*
 * Checks LPopap, the licence screen opened by startCheckLicense from another activity. The license
 * checker refuses, so setup's looper run shows the buy-or-quit message. A RETRY answer offers a
 * retry that asks the checker again. The static exit flag stops later startCheckLicense calls
 * opening the screen once it has been quit, closed with Back or allowed; setup resets that flag so
 * each test starts open.
 */
package com.mivinia.libs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence screen as the app opens it, answered by the licence-server stand-in (it refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class LPopapTest {
	// the screen's opener, as Home is in the app
	private final Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
	private LPopap popap;

	@Before
	public void open() {
		// exit is static and set when a test ends the screen, so it is cleared before opening
		// again.
		ReflectionHelpers.setStaticField(LPopap.class, "exit", false);
		LPopap.startCheckLicense(opener);
		// startCheckLicense starts LPopap from the opener; the captured intent builds it.
		Intent opened = shadowOf(opener).getNextStartedActivity();
		assertEquals(LPopap.class.getName(), opened.getComponent().getClassName());
		popap = Robolectric.buildActivity(LPopap.class, opened).setup().get();
	}

	private String text(int id) {
		return ((TextView) popap.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return popap.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void refusalAsksToBuyOrQuit() {
		// setup has run the looper: the stand-in's refusal has arrived
		assertFalse(shown(R.id.loading));
		assertEquals(popap.getString(R.string.unlicensed_dialog_title), text(R.id.title));
		assertEquals(popap.getString(R.string.unlicensed_dialog_body), text(R.id.message));
		assertEquals(popap.getString(R.string.buy_button), text(R.id.bt_ok));
		assertEquals(popap.getString(R.string.quit_button), text(R.id.bt_cancel));

		// Buy opens the market page for the app's own package.
		popap.findViewById(R.id.bt_ok).performClick();
		Intent market = shadowOf(popap).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=" + popap.getPackageName(), market.getDataString());

		// Quit finishes the screen, and a later startCheckLicense starts nothing.
		popap.findViewById(R.id.bt_cancel).performClick();
		assertTrue(popap.isFinishing());
		LPopap.startCheckLicense(opener);
		assertNull(shadowOf(opener).getNextStartedActivity());
	}

	@Test
	public void retryAnswerChecksAgainAndBackEndsIt() {
		// A DontAllow answer with RETRY shows the retry message and button.
		popap.onCheckLicense(ResponseType.DontAllow, Policy.RETRY);
		ShadowLooper.idleMainLooper();
		assertEquals(popap.getString(R.string.unlicensed_dialog_retry_body), text(R.id.message));
		assertEquals(popap.getString(R.string.retry_button), text(R.id.bt_ok));

		// Retry shows the loading view and hides the buttons until the new answer arrives on the
		// looper.
		popap.findViewById(R.id.bt_ok).performClick();
		assertTrue(shown(R.id.loading));
		assertFalse(shown(R.id.button_panel));
		// the checker is asked again and refuses again
		ShadowLooper.idleMainLooper();
		assertEquals(popap.getString(R.string.buy_button), text(R.id.bt_ok));

		// Back finishes the screen and, as with Quit, blocks reopening.
		popap.onBackPressed();
		assertTrue(popap.isFinishing());
		LPopap.startCheckLicense(opener);
		assertNull(shadowOf(opener).getNextStartedActivity());
	}

	@Test
	public void storedAllowKeepsTheScreenClosed() {
		// Reaches the checker callback held by the private License, to answer allow as the license
		// server would.
		License license = ReflectionHelpers.getField(popap, "license");
		LicenseCheckerCallback checker = ReflectionHelpers.getField(license, "mLicenseCheckerCallback");
		// An allowed licence finishes the screen and keeps later checks from opening it.
		checker.allow(Policy.LICENSED);
		assertTrue(popap.isFinishing());
		LPopap.startCheckLicense(opener);
		assertNull(shadowOf(opener).getNextStartedActivity());
	}
}
