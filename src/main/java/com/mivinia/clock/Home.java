/*
 * Home is the one activity that ties the app together, and it keeps shared state in statics that
 * other views read: the alarm in hand, the stored alarm list, the fonts and the colour. onCreate
 * loads settings, data and purchases, then builds the clock, the tab menu and the ads before
 * showing the Clock tab. Pages are swapped by onSelected(MenuItemType) through showTab and
 * showPage, and popups go into the overlay through onSelected(PopapItemType). Views report back
 * through onEvent, which edits the stored list, reschedules the next alarm and moves between
 * pages.
 */
package com.mivinia.clock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinia.clock.ads.Ads;
import com.mivinia.clock.alarms.RingAlarm;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.CurrentAlarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.Menu;
import com.mivinia.clock.menu.MenuItemType;
import com.mivinia.clock.menu.MenuList;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.clock.menu.OnSelectListener;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.clock.page.About;
import com.mivinia.clock.page.AlarmEdit;
import com.mivinia.clock.page.AlarmList;
import com.mivinia.clock.page.BuyPage;
import com.mivinia.clock.page.Settings;
import com.mivinia.clock.page.SleepMachine;
import com.mivinia.clock.page.Timers;
import com.mivinia.clock.popaps.AlarmMenu;
import com.mivinia.clock.popaps.EditLabel;
import com.mivinia.clock.popaps.EditRepeat;
import com.mivinia.clock.popaps.EditSound;
import com.mivinia.clock.popaps.PopapBase;
import com.mivinia.libs.LPopap;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.ads.Loader;
import com.vallarel.clock.R;
import com.vallarel.libs.billing.OnBuyResponseListener;
import com.vallarel.libs.billing.test.Buy;

/**
 * The launcher activity: the clock, the page area under the tab bar, the banner and an overlay
 * for popups. Every view casts its context to OnSelectListener and OnEventListener.
 */
public class Home extends Activity implements OnSelectListener, OnEventListener, View.OnClickListener {
	/**
	 * The alarm the list menu or the editor works on. Showing the List tab sets it to null, and
	 * opening the editor with null creates a new one, whose negative number picks the New alarm
	 * title.
	 */
	public static CurrentAlarm current_alarm = null;
	/**
	 * The stored alarm list, read in onCreate before the clock is built. Time checks it for null,
	 * since it can run in a process where onCreate never ran.
	 */
	public static IOData iodata = null;
	/**
	 * Stays 0 until onCreate copies Settings.styleColor.
	 */
	public static int ColorStyle;
	/**
	 * Set to null in onDestroy, so onActivityResult after that goes straight to super.
	 */
	public static Buy BuyLib = null;
	/**
	 * Holds the clock. onSelected shows it for every page except FULLMODE, Settings takes the
	 * clock out of it, and showPage puts the clock back.
	 */
	public static LinearLayout time_base = null;
	public static Typeface font = null;
	public static Typeface font6 = null;
	/**
	 * Starts true and is false only between onResume and onPause.
	 */
	public static boolean isBackground = true;

	/**
	 * Request codes that tell onRequestPermissionsResult which sound picker to reopen: the alarm
	 * editor's or the sleep machine's.
	 */
	private static final int RC_STORAGE_A = 1;
	private static final int RC_STORAGE_SM = 2;

	private LinearLayout page, menu_bar, banner;
	private FrameLayout overlay;
	private Menu menu;
	private Time time;
	private Ads ads;
	private Handler handler = new Handler();

	/**
	 * Each page field is non-null only while its page is shown, because showPage clears them all.
	 * onBackPressed, cancelOverlay and the save events test them to know what is on screen.
	 */
	private AlarmList alarmList;
	private AlarmEdit alarmEdit;
	private SleepMachine sleepMachine;
	private Settings settings;
	private BuyPage buyPage;
	private MenuList menuList;
	private AlarmMenu alarmMenu;
	private EditRepeat editRepeat;
	private EditLabel editLabel;
	private EditSound editSound;
	/**
	 * Set once storage permission has been requested. After that the picker opens whether or not
	 * the permission was granted, so the explanation popup shows at most once per activity.
	 */
	private boolean storageAsked = false;

	/**
	 * Redraws the clock once a second while the activity is in front.
	 */
	private Runnable tick = new Runnable() {
		// Reposts itself every second. onPause removes the pending post, so each resume starts
		// exactly one chain.
		@Override
		public void run() {
			time.update();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings gets its context first, since later steps read its values: styleColor here and
		// power in setPowerMode.
		Settings.setContext(this);
		font = Typeface.createFromAsset(getAssets(), "PointsFont.ttf");
		font6 = Typeface.createFromAsset(getAssets(), "6PointsFont.ttf");
		iodata = new IOData(this);
		iodata.readData();
		ColorStyle = Settings.styleColor;
		Analytics.onCreateApplication(this, BaseData.ANALYTICS_ID, FirebaseAnalytics.getInstance(this));

		// The listener is attached before the billing library's onCreate, so every status change
		// reaches onEvent and then updatePurchases.
		BuyLib = new Buy(this);
		BuyLib.setOnBuyResponseListener(new OnBuyResponseListener() {
			@Override
			public void updateItemsStatus() {
				onEvent(EventType.UpdateItemBuy);
			}
		});
		// Runs while menu is still null, so only the unlock flags are set. The ad setup at 292
		// needs unlock_noads.
		updatePurchases();
		BuyLib.onCreate();

		setContentView(R.layout.home);
		time_base = (LinearLayout) findViewById(R.id.time_base);
		page = (LinearLayout) findViewById(R.id.page);
		menu_bar = (LinearLayout) findViewById(R.id.menu_bar);
		banner = (LinearLayout) findViewById(R.id.banner);
		overlay = (FrameLayout) findViewById(R.id.overlay);
		findViewById(R.id.more).setOnClickListener(this);
		time_base.setOnClickListener(this);

		time = new Time(this);
		time_base.addView(time);
		menu = new Menu(this, (LinearLayout) findViewById(R.id.menu_base));
		// Needs menu, which is built on the line before, because showTab selects the tab on it.
		onSelected(MenuItemType.Clock);
		setPowerMode();

		ads = new Ads(this, BaseData.AMAZON_ADS_ID, BaseData.ADMOB_BANNER_ID);
		// The banner is built only without the no-ads unlock. The interstitial is always loaded,
		// with the flag passed to it.
		if (!BaseData.unlock_noads) ads.initBanner(banner);
		ads.loadInterstitial(BaseData.ADMOB_INTERSTITIAL_ID, BaseData.unlock_noads);

		LPopap.startCheckLicense(this);
		Loader.getInstance(this).updateAds(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBackground = false;
		// Posted at once, so the clock is current as soon as the activity shows.
		handler.post(tick);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isBackground = true;
		handler.removeCallbacks(tick);
	}

	@Override
	protected void onStop() {
		Analytics.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Analytics.onDestroyApplication();
		Loader.getInstance(this).close();
		ads.destroyBanner();
		if (BuyLib != null) BuyLib.onDestroy();
		BuyLib = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs when there is no billing library or when its onActivityResult returns true.
		if (BuyLib == null || BuyLib.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The picker is reopened whether or not the permission was granted. storageAsked is
		// already true, so EditSound opens instead of the explanation popup.
		if (requestCode == RC_STORAGE_A) onSelected(PopapItemType.SelectMusicA);
		else if (requestCode == RC_STORAGE_SM) onSelected(PopapItemType.SelectMusicSM);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first, then brings back a tab bar hidden by full mode, then
		// leaves a titled page. Only after all of these does the activity finish.
		if (overlay.getChildCount() > 0) {
			EditSound.clearSelectItem();
			cancelOverlay();
		} else if (menu_bar.getVisibility() != View.VISIBLE) {
			menu_bar.setVisibility(View.VISIBLE);
		} else if (alarmEdit != null || settings != null || buyPage != null) {
			onSelected(MenuItemType.Back);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the clock brings back the tabs hidden by FULLMODE. The other registered view is
		// the More button.
		if (v == time_base) {
			if (menu_bar.getVisibility() != View.VISIBLE) menu_bar.setVisibility(View.VISIBLE);
		} else {
			onSelected(PopapItemType.MoreMenu);
		}
	}

	/**
	 * True in landscape, where the pages cover the clock.
	 */
	public static boolean isLandscape(Context c) {
		return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// +++ pages +++ //

	@Override
	public void onSelected(MenuItemType type) {
		// a page that covers the clock hides it while it is built, so the clock shows first
		if (type != MenuItemType.FULLMODE) time_base.setVisibility(View.VISIBLE);
		switch (type) {
			case FULLMODE:
				menu_bar.setVisibility(View.GONE);
				break;
			case Clock:
				showTab(0, null, "/ClockViewController");
				break;
			case List:
				// Cleared so that no alarm from an earlier pick counts as selected on the fresh
				// list.
				current_alarm = null;
				alarmList = new AlarmList(this);
				showTab(1, alarmList, "/AlarmsListViewController");
				break;
			case SlMachine:
				// A locked feature shows the buy page, passing the tab's own number (2 or 3) as
				// its type.
				if (!BaseData.unlock_sleep_m) showBuyPage(2);
				else {
					sleepMachine = new SleepMachine(this);
					showTab(2, sleepMachine, "/SleepMachineViewController");
				}
				break;
			case Timer:
				if (!BaseData.unlock_timer) showBuyPage(3);
				else showTab(3, new Timers(this), "/TimerViewController");
				break;
			case Alarm:
				if (current_alarm == null) current_alarm = new CurrentAlarm();
				AlarmEdit edit = new AlarmEdit(this);
				showPage(edit, getString(current_alarm.getNumber() < 0 ? R.string.new_alarm : R.string.edit_alarm));
				// Assigned after showPage, because showPage clears every page field.
				alarmEdit = edit;
				alarmEdit.showDataAlarm(this, current_alarm);
				alarmEdit.updateData();
				break;
			case Settings:
				Settings set = new Settings(this);
				showPage(set, getString(R.string.settings_button));
				settings = set;
				// the clock moves onto the page, so each choice shows on it at once
				time_base.removeView(time);
				settings.setTime(time);
				Analytics.page(this, "/SettingsViewController");
				break;
			case BuyPage:
				showBuyPage(6);
				break;
			case Back:
				if (alarmEdit != null) {
					// leaving the editor without Save drops its edits, as Cancel does
					iodata.readData();
					// The interstitial is offered only when leaving the editor, and the no-ads
					// flag lets Ads decide whether to show it.
					ads.showInterstitial(BaseData.unlock_noads);
				}
				// Returns to the tab the menu last selected. For example, cur 2 goes to SlMachine,
				// which checks the unlock again. Any value other than 1 to 3 goes to Clock.
				int cur = menu.getCurrent();
				onSelected(cur == 1 ? MenuItemType.List : cur == 2 ? MenuItemType.SlMachine
						: cur == 3 ? MenuItemType.Timer : MenuItemType.Clock);
				break;
			default:
				break;
		}
	}

	/**
	 * Type 6, used by the BuyPage item, leaves the page type unset. Without a connection, a
	 * NoInternet popup opens over the page.
	 */
	private void showBuyPage(int type) {
		BuyPage buy = new BuyPage(this);
		showPage(buy, getString(R.string.buy_button));
		buyPage = buy;
		if (type != 6) buyPage.setType(type);
		Analytics.page(this, "/BuyViewController");
		if (!Loader.isInternet()) onSelected(PopapItemType.NoInternet);
	}

	/**
	 * The tab is selected before the page is swapped. Clock passes a null view, so the page area
	 * is left empty.
	 */
	private void showTab(int n, View view, String name) {
		menu.selectItem(n);
		showPage(view, null);
		Analytics.page(this, name);
	}

	/**
	 * Replaces the page; a title shows the title bar in place of the tabs.
	 */
	private void showPage(View view, String title) {
		// Leaving Settings saves it and moves the clock back under the tabs. This must run before
		// settings is set to null below.
		if (settings != null) {
			settings.saveSettingsUser();
			settings.setTime(null);
			time_base.addView(time);
		}
		// The list and sleep-machine fields survive only when the new view is that page. Callers
		// assign them before calling showTab, so the check keeps them.
		alarmList = view instanceof AlarmList ? alarmList : null;
		sleepMachine = view instanceof SleepMachine ? sleepMachine : null;
		alarmEdit = null;
		settings = null;
		buyPage = null;
		closeOverlay();
		page.removeAllViews();
		if (view != null) page.addView(view);
		if (title != null) menu.setTitle(title);
	}

	// +++ popups +++ //

	@Override
	public void onSelected(PopapItemType type) {
		switch (type) {
			case Null:
				closeOverlay();
				break;
			case MoreMenu:
				// Kept so that updatePurchases can hide its buy item while it is open.
				menuList = new MenuList(this);
				showOverlay(menuList);
				break;
			case About:
				closeOverlay();
				showOverlay(new About(this));
				Analytics.page(this, "/AboutViewController");
				break;
			case AlarmMenu:
				// Kept so that AlarmCancel can tell the editor was reached from the list menu.
				alarmMenu = new AlarmMenu(this);
				alarmMenu.setTitle(current_alarm);
				showOverlay(alarmMenu);
				break;
			case SelectDaysA:
				editRepeat = new EditRepeat(this);
				// Reached only from the editor, so alarmEdit is set.
				editRepeat.setDaysSelect(alarmEdit.getAlarm().getDays());
				showPopap(type, editRepeat);
				break;
			case LabelA:
				editLabel = new EditLabel(this);
				editLabel.setLabel(alarmEdit.getAlarm().getLabel());
				showPopap(type, editLabel);
				break;
			case SelectMusicA:
				// Falls through on purpose: both pickers share the permission path, and the alarm
				// case first takes the editor's alarm.
				current_alarm = alarmEdit.getCurrentAlarm();
			case SelectMusicSM:
				// Without the permission, the first request shows an explanation popup. Its event
				// then asks for the permission, and the answer reopens this case.
				if (!storageAsked && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					showPopap(type == PopapItemType.SelectMusicA ? PopapItemType.WriteExternalStorageRtpDescriptionA
							: PopapItemType.WriteExternalStorageRtpDescriptionSM, null);
				} else {
					editSound = new EditSound(this, type);
					showPopap(type, editSound);
				}
				break;
			default:
				showPopap(type, null);
				break;
		}
	}

	/**
	 * Every popup sits in a PopapBase. Plain popups such as Delete, NoInternet and the
	 * explanations pass null content.
	 */
	private void showPopap(PopapItemType type, View content) {
		closeOverlay();
		PopapBase popap = new PopapBase(this);
		if (content != null) popap.addView(content);
		popap.setType(type);
		showOverlay(popap);
	}

	/**
	 * The overlay holds a single view, so showing one replaces the other.
	 */
	private void showOverlay(View view) {
		overlay.removeAllViews();
		overlay.addView(view);
	}

	private void closeOverlay() {
		overlay.removeAllViews();
		menuList = null;
		alarmMenu = null;
	}

	/**
	 * Closes the overlay; the alarm menu, or the Delete popup it opened, closing over the list
	 * shows the list anew as AlarmCancel does, so + and swipes work again.
	 */
	private void cancelOverlay() {
		if (alarmList != null && current_alarm != null) onSelected(MenuItemType.List);
		else closeOverlay();
	}

	// +++ events +++ //

	@Override
	public void onEvent(EventType type) {
		// Read once here. The events that change the list write it back with setHistory before
		// nextAlarm reads the stored list.
		ListAlarm list = iodata.getHistory();
		switch (type) {
			case AlarmEnabel: {
				// Flips the chosen alarm on or off and stores it at the same index.
				Alarm al = current_alarm.getAlarm();
				al.setActivate(!al.getActivate());
				list.updateAlarm(al, current_alarm.getNumber());
				iodata.setHistory(list);
				nextAlarm();
				onSelected(MenuItemType.List);
				break;
			}
			case AlarmEdit:
				onSelected(MenuItemType.Alarm);
				break;
			case AlarmDeleteDialog:
				onSelected(PopapItemType.Delete);
				break;
			case AlarmDelete:
				list.deleteAlarm(current_alarm.getNumber());
				iodata.setHistory(list);
				nextAlarm();
				onSelected(MenuItemType.List);
				break;
			case AlarmSave:
				// Schedules from the stored list, then Back leaves the editor and returns to the
				// remembered tab.
				nextAlarm();
				onSelected(MenuItemType.Back);
				break;
			case AlarmCancel:
				// the editor changes the list's own alarm: the stored list drops what was not saved
				iodata.readData();
				// Goes back to the list only when the alarm menu field is still set. Otherwise it
				// behaves as Back.
				onSelected(alarmMenu != null ? MenuItemType.List : MenuItemType.Back);
				break;
			case AlarmDaysSave:
				// Each save reads the open popup's kept view and hands its value to the editor.
				alarmEdit.updateRepeat(editRepeat.getDaySelect());
				closeOverlay();
				break;
			case AlarmLabelSave:
				alarmEdit.updateLabel(editLabel.getLabel());
				closeOverlay();
				break;
			case AlarmSoundsSave:
				alarmEdit.updateMusic(editSound.getRington());
				EditSound.clearSelectItem();
				closeOverlay();
				break;
			case SMSoundsSave:
				// The sleep machine page may be gone by now, in which case the chosen sounds are
				// dropped.
				if (sleepMachine != null) sleepMachine.setList(editSound.getListSounds());
				closeOverlay();
				break;
			case Cansel:
				cancelOverlay();
				break;
			case Exit:
				onSelected(MenuItemType.Back);
				break;
			case WriteExternalStorageA:
			case WriteExternalStorageSM:
				// Set before the request, so the answer reopens the picker without the explanation
				// popup.
				storageAsked = true;
				closeOverlay();
				// Below Android M, permissions are granted at install, so there is nothing to
				// request and the popup just closes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							type == EventType.WriteExternalStorageA ? RC_STORAGE_A : RC_STORAGE_SM);
				break;
			case SMStart:
				// Starting the sleep machine saves the device volume and sets the app's volume.
				// Stopping it puts the saved volume back.
				DeviceControls.getInstance(this).establishAppAlarmVolume();
				break;
			case SMStop:
				DeviceControls.getInstance(this).establishDeviceVolume();
				break;
			case SelectColor:
				time.update();
				menu.updateColor();
				break;
			case SelectTimeType:
				time.update();
				break;
			case SelectPSM:
				setPowerMode();
				break;
			case UpdateItemBuy:
				updatePurchases();
				break;
			default:
				break;
		}
	}

	/**
	 * Schedules the next active alarm of the stored list, or clears the schedule when none is.
	 */
	private void nextAlarm() {
		ListAlarm list = iodata.getHistory();
		int next = list.nextTime();
		RingAlarm ring = RingAlarm.getInstance(this);
		// Only a positive time schedules an alarm. A value of 0 or below clears all scheduled
		// alarms.
		if (next > 0) ring.setTimeAlarm(next, list.nextTimeId());
		else ring.clearAlarms();
	}

	private void setPowerMode() {
		// The power setting keeps the screen on while this window is shown.
		if (Settings.power) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Reads what the billing library stored; the full version unlocks all four items.
	 */
	private void updatePurchases() {
		// For example, a bought full version makes all four flags true whatever the single items
		// say.
		boolean full = Buy.getEntitlementValue(getString(R.string.buy_item_full));
		BaseData.unlock_noads = full || Buy.getEntitlementValue(getString(R.string.buy_item_noads));
		BaseData.unlock_music = full || Buy.getEntitlementValue(getString(R.string.buy_item_music));
		BaseData.unlock_sleep_m = full || Buy.getEntitlementValue(getString(R.string.buy_item_sleep));
		BaseData.unlock_timer = full || Buy.getEntitlementValue(getString(R.string.buy_item_timer));
		// Menu is null during onCreate, so there only the flags change.
		if (menu == null) return;
		if (buyPage != null) buyPage.updateItems();
		menu.updateMenuItems();
		// The buy item is hidden only when all four unlocks are set.
		if (menuList != null) menuList.hideBuyItem(BaseData.unlock_timer && BaseData.unlock_sleep_m
				&& BaseData.unlock_music && BaseData.unlock_noads);
		if (editSound != null) editSound.updateBuyItem();
		// A no-ads purchase made while running removes the banner already shown.
		if (BaseData.unlock_noads) ads.destroyBanner();
	}
}
