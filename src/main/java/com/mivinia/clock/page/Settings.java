/*
 * A settings panel for clock style color, snooze duration, 12-hour format and power-save mode,
 * plus static helpers that read and write these and other values in the default SharedPreferences.
 * setContext loads the stored values into public static fields. The panel's widgets start from
 * those fields, and each user change updates its field, tells the host through OnEventListener,
 * commits the field to preferences and logs an analytics event. The static getters and savers work
 * only after setContext has run once.
 */
package com.mivinia.clock.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.components.NumberPicker;
import com.mivinia.clock.components.NumberPickerHor;
import com.mivinia.clock.components.OnOffButton;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

public class Settings extends LinearLayout implements View.OnTouchListener, OnOffButton.SelectListener, 
		NumberPicker.OnChangedListener {

	/**
	 * Preference keys. Changing one makes values stored under the old key unreadable.
	 */
	public static final String CLOCK = "TYPE_CLOCK";
	public static final String COLOR = "STYLE_COLOR";
	public static final String DURATION = "SNOOZE_TIME";
	public static final String POWER = "POWER_SAVE";
	
	public static final String VOLUME = "APP_VOLUME";
	public static final String VOLUME_DEV = "DEV_VOLUME";
	public static final String BRIGHTNESS = "APP_BRIGHTNESS";
		
	/**
	 * In-memory copies of stored values, shared across the app. setContext overwrites these
	 * initial values.
	 */
	public static int styleColor = 0;
	public static int snoozeTime = 10;
	public static boolean time12Hour = true;
	public static boolean power = true;
	
	private static int volume = 1;
	private static int volume_dev = 1;
	public static float brightness = -1.0f;
	
	/**
	 * One preferences object and one editor, reused by every static save. They stay null until
	 * setContext runs, so calls made earlier throw.
	 */
	private static SharedPreferences settings;
	private static SharedPreferences.Editor edit;
	
	public static boolean buyAds = false;
	public static boolean buyMusic = false;
	public static boolean buyTimer = false;
	public static boolean buySMachine = false;
	
	private TextView colorPanel;
	private LinearLayout time_panel;
	private NumberPickerHor duration_c;
	private OnOffButton timeType_c, powerMode_c;
	
	private OnEventListener listener;
	private Bitmap src = null;
	
	/**
	 * Size of the color panel, read on the first color pick and kept. -1 means not read yet.
	 */
	private int H = -1;
	private int W = -1;
	
	public Settings(Context context) {
		super(context);
		// Loads stored values before the widgets below are set from the static fields.
		setContext(context);
		listener = (OnEventListener)context;
		// Portrait wraps content height. Landscape fills the parent with a fully transparent
		// background.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		else{
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			setBackgroundColor(Color.parseColor("#00FFFFFF"));
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.settings, this, true);
		
        colorPanel = (TextView)findViewById(R.id.color_ponel);
        colorPanel.setOnTouchListener(this);

        time_panel = (LinearLayout)findViewById(R.id.time_tmp);
        duration_c = (NumberPickerHor)findViewById(R.id.numberPickerHor1);
		timeType_c = (OnOffButton)findViewById(R.id.onOffButton1);
		powerMode_c = (OnOffButton)findViewById(R.id.onOffButton2);
        
		// Snooze duration is limited to 1 to 30 and shown with two digits, starting from the
		// stored value.
		duration_c.setRange(1, 30);
		duration_c.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		duration_c.setCurrent(snoozeTime);
		duration_c.setOnChangeListener(this);
		timeType_c.setOnSelectListener(this);
		powerMode_c.setOnSelectListener(this);

		timeType_c.setSelect(time12Hour);
		powerMode_c.setSelect(power);
	}
	
	/**
	 * Replaces whatever is in the time panel with the given view. It returns true only when a view
	 * was added; null just empties the panel and returns false.
	 */
	public boolean setTime(View val) {
		if (time_panel != null) {
			time_panel.removeAllViews();
			
			if (val != null) {
				time_panel.addView(val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The stored value comes from the button's isSelect. The tr flag only picks the analytics
	 * label. The host is notified before the value is committed.
	 */
	public void selection(View v, boolean tr) {
		//Type of Clock
		if (v == timeType_c) {
			time12Hour = timeType_c.isSelect();
			if (listener != null)
				listener.onEvent(EventType.SelectTimeType);
			
			saveTimeType();
			
			if (tr) {
				Analytics.event("SettingsViewController", "12-Hour On");
			} else {
				Analytics.event("SettingsViewController", "12-Hour Off");
			}
		} else 
		//Status of Power Mode
		if (v == powerMode_c) {
			power = powerMode_c.isSelect();
			if (listener != null)
				listener.onEvent(EventType.SelectPSM);
			
			savePowerMode();
			
			if (tr) {
				Analytics.event("SettingsViewController", "PawerSaveMode On");
			} else {
				Analytics.event("SettingsViewController", "PawerSaveMode Off");
			}

		}
	}
	
	/**
	 * Only the snooze picker is handled. The new value is stored and committed on every change.
	 */
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		if (picker == duration_c) {
			Analytics.event("SettingsViewController", "Snooze Duration");

			snoozeTime = newVal;
			saveDuration();
		}
	}
		
	/**
	 * While the finger moves, Home.ColorStyle follows the color under it and the host redraws.
	 * Only on release is that color copied into styleColor and saved, so a drag stores just its
	 * final color.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		//Select Color
		case MotionEvent.ACTION_UP: {
			styleColor = Home.ColorStyle;
			saveColor();
			
			Analytics.event("SettingsViewController", "Select Color");

			break;
		}
			
		//Move finger to pick color
		case MotionEvent.ACTION_MOVE: {
			Home.ColorStyle = getColor(event.getX(), event.getY());
			if (listener != null)
				listener.onEvent(EventType.SelectColor);
			
			break;
		}
		}
		
		// Returning true consumes ACTION_DOWN too, which is needed for this view to receive the
		// later MOVE and UP events.
		return true;
	}
	
	/**
	 * Reports the current values to analytics only; nothing is written to preferences.
	 */
	public void saveSettingsUser () {
		
		Analytics.data("Settings color", styleColor);
		Analytics.data("Settings Snooze dration min", snoozeTime);
		
		Analytics.data("Settings PSM", power);
		Analytics.data("Settings 12-Hour", time12Hour);
		
	}
	
	/**
	 * Samples the panel's pixel under the touch point from a bitmap copy of the panel. Points too
	 * close to the edges return white.
	 */
	private int getColor(float x, float y) {
		if (H < 0 || W < 0) {
			H = colorPanel.getHeight();
			W = colorPanel.getWidth();
		}
		// Margins: x below 10 or y below 12, or within 2 pixels of the right or bottom edge, give
		// white.
		if (x < 10 || x > W - 2 ||
			y < 12 || y > H - 2) return Color.WHITE;
		
		// The snapshot is taken once. Later changes to the panel's look are not sampled.
		if (src == null) {
			colorPanel.setDrawingCacheEnabled(true);
			src = Bitmap.createBitmap(colorPanel.getDrawingCache()); 
			colorPanel.setDrawingCacheEnabled(false);
		}
		
		// round each channel to a step of C
		int C = 3;
		int px = src.getPixel((int)x, (int)y);
		int R = Color.red(px);
		int G = Color.green(px);
		int B = Color.blue(px);
		
		// With C=3, C/2 is 1. Example: 10 becomes 11-2-1=8, 200 becomes 201-0-1=200, 255 becomes
		// 256-1-1=254, and 0 becomes -1, which the next line clamps to 0.
		R = (R + C / 2) - (R + C / 2) % C - 1;
		if (R < 0) R = 0;
		
		G = (G + C / 2) - (G + C / 2) % C - 1;
		if (G < 0) G = 0;
		
		B = (B + C / 2) - (B + C / 2) % C - 1;
		if (B < 0) B = 0;
		
		return Color.rgb(R, G, B);
	}
	
	/**
	 * Must run before any other static method here. It binds the default preferences and reloads
	 * the four main settings into the static fields.
	 */
	public static void setContext(Context c) {
		settings = PreferenceManager.getDefaultSharedPreferences(c);
		edit = settings.edit();
		
		styleColor = getColorStyle();
		snoozeTime = getSnoozeTime();
		time12Hour = getTime12Hour();
		power = getPowerMode();
	}
	
	/**
	 * If a key was never saved, these getters return their fixed defaults.
	 */
	private static int getColorStyle() {
		return settings.getInt(COLOR, 0xFFFC9003);
	}
	
	private static int getSnoozeTime() {
		return settings.getInt(DURATION, 10);
	}
	
	private static boolean getTime12Hour() {
		return settings.getBoolean(CLOCK, true);
	}
	
	private static boolean getPowerMode() {
		return settings.getBoolean(POWER, true);
	}
	
	//SAVE DATA
	public static void saveColor() {
		// Each save writes one key from its static field and commits it synchronously through the
		// shared editor.
		edit.putInt(COLOR, styleColor);
		edit.commit();
	}
	
	public static void saveDuration() {
		edit.putInt(DURATION, snoozeTime);
		edit.commit();
	}
	
	public static void saveTimeType() {
		edit.putBoolean(CLOCK, time12Hour);
		edit.commit();
	}
	
	public static void savePowerMode() {
		edit.putBoolean(POWER, power);
		edit.commit();
	}
	
	/**
	 * Commits the four main settings in turn.
	 */
	public static void saveAll() {
		saveColor();
		saveDuration();
		saveTimeType();
		savePowerMode();
	}
	
	/**
	 * Stored durations for the sleep and timer features. Both default to 20 when unset.
	 */
	public static int getSMTime() {
		return settings.getInt("SMTime", 20);
	}
	
	public static void setSMTime(int val) {
		edit.putInt("SMTime", val);
		edit.commit();
	}
	
	public static int getTTime() {
		return settings.getInt("TTime", 20);
	}
	
	public static void setTTime(int val) {
		edit.putInt("TTime", val);
		edit.commit();
	}
	
	//GET \ SET SETTINGS GOODNIGHT
	public static int getVolume() {
		// Defaults when unset: app volume 3, device volume 0, brightness -1.
		return settings.getInt(VOLUME, 3);

	}
	
	public static int getVolumeDev() {
		return settings.getInt(VOLUME_DEV, 0);
	}
	
	public static float getBrightness() {
		return settings.getFloat(BRIGHTNESS, -1);
	}
	
	public static void saveVolume(int val) {
		edit.putInt(VOLUME, val);
		edit.commit();
	}
	
	public static void saveVolumeDev(int val) {
		edit.putInt(VOLUME_DEV, val);
		edit.commit();
	}
	
	public static void saveBrightness() {
		// Writes the static brightness field, not an argument, so set the field before calling
		// this.
		edit.putFloat(BRIGHTNESS, brightness);
		edit.commit();
	}
}
