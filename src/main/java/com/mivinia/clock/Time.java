package com.mivinia.clock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.data.Clock;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.page.Settings;
import com.vallarel.clock.R;

/**
 * The clock: the current time and, below it, the day and time of the next active alarm.
 */
public class Time extends LinearLayout {
	private TextView time, alarm;
	/**
	 * When true, the next-alarm line stays hidden.
	 */
	private boolean oneTime = false;
	
	public Time(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		time = new TextView(context);
		time.setTextSize(60f);
		time.setGravity(Gravity.CENTER);
		addView(time);
		
		alarm = new TextView(context);
		alarm.setTextSize(20f);
		alarm.setGravity(Gravity.CENTER);
		addView(alarm);
		
		// Reads Home's statics at once, so it works before Home has read its data.
		update();
	}
	
	/**
	 * true shows the current time alone, without the next alarm line.
	 */
	public void showOneTime(boolean val) {
		oneTime = val;
		update();
	}
	
	/**
	 * Rereads the time, the next alarm and Home.ColorStyle.
	 */
	public void update() {
		// A process started by an alarm has no Home yet, so the stored colour stands in.
		int color = Home.ColorStyle != 0 ? Home.ColorStyle : Settings.styleColor;
		// Home.font is null until Home.onCreate. setTypeface(null) keeps the default face.
		time.setTypeface(Home.font);
		time.setTextColor(color);
		time.setText(Converter.getStringAlarm(System.currentTimeMillis()));
		
		// nextTime counts minutes from today's midnight, so whole days above 1440 give the weekday.
		int next = -1;
		// next stays -1 with oneTime or no data, and the alarm line hides.
		if (!oneTime && Home.iodata != null && Home.iodata.getHistory() != null)
			next = Home.iodata.getHistory().nextTime();
		if (next < 0) {
			alarm.setVisibility(View.GONE);
			return;
		}
		String[] days = getResources().getStringArray(R.array.week_days);
		// Example: getDay() 5 and next 3000 give 3000 / 1440 = 2, so day (5 + 2) % 7 = 0, at 3000
		// % 1440 = 120 minutes past midnight.
		int day = (new Clock().getDay() + next / 1440) % 7;
		alarm.setTypeface(Home.font6);
		alarm.setTextColor(color);
		alarm.setText(days[day] + " " + Converter.getStringAlarm(next % 1440));
		alarm.setVisibility(View.VISIBLE);
	}
}
