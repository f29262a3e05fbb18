/*
 * Checks the purchase lock over Home's tabs: locked tabs and the More menu open BuyPage, and
 * owning the full item unlocks every static BaseData flag and updates icons and menu. With no
 * purchase, an AdView banner appears after three seconds and the interstitial is used up when the
 * editor closes. Payment is refused in these tests, so buying never unlocks anything. Ownership
 * comes only from IabHelper.setOwnedForTest before billing is queried again. BuyNow is also
 * exercised alone over a plain Activity.
 */
package com.mivinia.clock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivinia.clock.ads.Ads;
import com.mivinia.clock.menu.MenuList;
import com.mivinia.clock.page.BuyPage;
import com.mivinia.clock.page.SleepMachine;
import com.vallarel.clock.R;
import com.vallarel.libs.billing.BuyNow;
import com.vallarel.libs.billing.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buy page and what each purchase unlocks, the ads, and BuyNow, over the billing and ad
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
	private Home home;
	/**
	 * Views looked up once per open(): the page container, the overlay for menus and dialogs, the
	 * tab bar and the banner slot.
	 */
	private ViewGroup page, overlay, tabs, banner;

	@Before
	public void start() {
		Host.fresh();
	}

	private void open() {
		home = Robolectric.buildActivity(Home.class).setup().get();
		// Lets posted startup work, such as the billing query, finish before the views are read.
		ShadowLooper.idleMainLooper();
		page = (ViewGroup) home.findViewById(R.id.page);
		overlay = (ViewGroup) home.findViewById(R.id.overlay);
		tabs = (ViewGroup) home.findViewById(R.id.menu_base);
		banner = (ViewGroup) home.findViewById(R.id.banner);
	}

	private void buyFromMoreMenu() {
		home.findViewById(R.id.more).performClick();
		// Opening More fills the overlay, and its buy item is clicked there.
		overlay.findViewById(R.id.item_buy).performClick();
	}

	/**
	 * Visibility of a view inside the current page, not the whole window.
	 */
	private int visible(int id) {
		return page.findViewById(id).getVisibility();
	}

	/**
	 * Returns the resource id the tab's icon drawable was created from, so a tab's lock icon can
	 * be compared with its unlocked one.
	 */
	private int icon(View tab) {
		ImageView icon = (ImageView) tab.findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lockedTabsAndMoreMenuLeadToTheBuyPageWhichNeedsAConnection() {
		open();
		// Tab 2 is the sleep machine; while locked it opens BuyPage titled for sleep and hides
		// Home.time_base.
		tabs.getChildAt(2).performClick();
		assertTrue(page.getChildAt(0) instanceof BuyPage);
		assertEquals(View.INVISIBLE, Home.time_base.getVisibility());
		assertEquals(home.getString(R.string.sleep), ((TextView) page.findViewById(R.id.title)).getText().toString());

		// the stand-in refuses payment: nothing is unlocked
		page.findViewById(R.id.buy_sm).performClick();
		// The refused purchase is delivered on the main looper; afterwards the flag stays false
		// and the buy button remains visible.
		ShadowLooper.idleMainLooper();
		assertFalse(BaseData.unlock_sleep_m);
		assertEquals(View.VISIBLE, visible(R.id.buy_sm));

		// Back clears the page and shows time_base again; tab 3 then opens BuyPage titled for the
		// timer.
		home.onBackPressed();
		assertEquals(0, page.getChildCount());
		assertEquals(View.VISIBLE, Home.time_base.getVisibility());
		tabs.getChildAt(3).performClick();
		assertEquals(home.getString(R.string.timer), ((TextView) page.findViewById(R.id.title)).getText().toString());

		buyFromMoreMenu();
		assertTrue(page.getChildAt(0) instanceof BuyPage);
		// Reached from the More menu, BuyPage hides its title.
		assertEquals(View.GONE, visible(R.id.title));

		// Offline, buying shows an OK dialog; after OK the overlay is empty and no BuyPage opens.
		Host.online(false);
		buyFromMoreMenu();
		Host.tap(overlay.findViewById(R.id.bt_ok));
		assertEquals(0, overlay.getChildCount());
		assertFalse(page.getChildAt(0) instanceof BuyPage);
	}

	@Test
	public void ownedFullVersionUnlocksEverythingAndEndsTheAds() {
		open();
		View sleep = tabs.getChildAt(2), timer = tabs.getChildAt(3);
		buyFromMoreMenu();
		home.findViewById(R.id.more).performClick();
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.item_buy).getVisibility());
		assertEquals(R.drawable.menu_sleep_lock, icon(sleep));

		// Marks the full item owned, then reruns billing setup so Home reads ownership again.
		IabHelper.setOwnedForTest(home.getString(R.string.buy_item_full), true);
		Home.BuyLib.onCreate();
		ShadowLooper.idleMainLooper();
		// One full item sets all four unlock flags, shows its check mark, hides the sleep buy
		// button and the menu's buy item, and swaps both tabs to unlocked icons.
		assertTrue(BaseData.unlock_sleep_m && BaseData.unlock_timer && BaseData.unlock_music && BaseData.unlock_noads);
		assertEquals(View.VISIBLE, visible(R.id.check_full));
		assertEquals(View.GONE, visible(R.id.buy_sm));
		assertEquals(View.GONE, overlay.findViewById(R.id.item_buy).getVisibility());
		assertEquals(R.drawable.menu_sleep, icon(sleep));
		assertEquals(R.drawable.menu_timer, icon(timer));

		// Four seconds is past the three-second banner delay, yet with no ads owned the banner
		// slot stays empty.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(0, banner.getChildCount());
		overlay.getChildAt(0).performClick();
		home.onBackPressed();
		// Tab 2 now opens SleepMachine instead of BuyPage.
		tabs.getChildAt(2).performClick();
		assertTrue(page.getChildAt(0) instanceof SleepMachine);
	}

	@Test
	public void bannerAfterThreeSecondsAndInterstitialWhenTheEditorCloses() {
		open();
		assertEquals(0, banner.getChildCount());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// Reads Ads' private static interstitial to see whether it is loaded.
		InterstitialAd inter = ReflectionHelpers.getStaticField(Ads.class, "interAdMob");
		assertTrue(inter.isLoaded());
		// Tab 1's button opens an editor; cancelling it shows the interstitial, which is then no
		// longer loaded.
		tabs.getChildAt(1).performClick();
		Host.tap(home.findViewById(R.id.button));
		Host.tap(home.findViewById(R.id.cancel));
		assertFalse(inter.isLoaded());
	}

	@Test
	public void buyNowReadsOwnedItemsAndAPurchaseStaysUnpaid() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		IabHelper.setOwnedForTest("timer", true);
		BuyNow buy = new BuyNow(act);
		buy.onCreate();
		ShadowLooper.idleMainLooper();
		assertTrue(BuyNow.getEntitlementValue("timer"));
		buy.buy("no_ads");
		ShadowLooper.idleMainLooper();
		assertFalse(BuyNow.getEntitlementValue("no_ads"));
	}
}
