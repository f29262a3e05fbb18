/*
 * Shows a countdown page with a 1–180 minute picker and a start/stop button that schedule or
 * cancel a wake-up alarm broadcast to TimerReceiver. The end time lives in a static field, so it
 * outlives the page, and a new page reads it to show the running state and re-arm the same alarm.
 * Every toggle goes through pressButton, which updates endTime, notifies the host and passes
 * endTime to createTimerAlarm, where a positive value sets the alarm and -1 cancels it.
 */
package com.mivinia.clock.page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.alarms.TimerMessage;
import com.mivinia.clock.alarms.TimerReceiver;
import com.mivinia.clock.components.NumberPicker;
import com.mivinia.clock.components.NumberPickerHor;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

public class Timers extends LinearLayout implements View.OnTouchListener, NumberPicker.OnChangedListener {
	
	private boolean status = false;
	private NumberPickerHor res_time;
	private TextView bt_timer;
	private int w=0;
	private int h=0;
	private AlarmManager alarmManager = null;
	/**
	 * Rebuilt on each createTimerAlarm call; since the intent and request code never change, the
	 * rebuilt one matches the scheduled alarm and can cancel it.
	 */
	private static PendingIntent pending = null;
	/**
	 * Absolute wall-clock end in milliseconds, or -1 when no timer runs.
	 */
	public static long endTime = -1;
	private OnEventListener listener;

	
	public Timers(Context context) {
		super(context);
		// The hosting context must implement OnEventListener, or this cast throws
		// ClassCastException.
		listener = (OnEventListener) context;
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (Home.isLandscape(context)){
			Home.time_base.setVisibility(View.INVISIBLE);
		} else {
			setBackgroundColor(Color.parseColor("#212020"));
		}
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.timer, this, true);
		res_time = (NumberPickerHor)findViewById(R.id.time);
		bt_timer = (TextView)findViewById(R.id.bt_start);
		res_time.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		res_time.setRange(1, 180);
		res_time.setCurrent(Settings.getTTime());
		bt_timer.setOnTouchListener(this);
		res_time.setOnChangeListener(this);
		if (endTime>0) status = true;
		// The alarm is re-registered on construction while a timer runs, so a rebuilt page keeps
		// the same end time; with no timer running there is nothing to stop.
		if (status) pressButton(status);
	}
	
	/**
	 * Only the start button is registered; the toggle fires on ACTION_UP if the press survived the
	 * move checks, and every event is consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				w = v.getWidth();
				h = v.getHeight();
				v.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (v.isPressed()) pressButton(!status);
				v.setPressed(false);
				break;
			case MotionEvent.ACTION_MOVE: 
				// release the press once the finger leaves the button bounds
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (w<=0||h<=0||x<=0||y<=0||w<x||h<y) v.setPressed(false); 
				break; 
		}
		return true;
	}
	
	/**
	 * Starting keeps an existing endTime, so re-arming from the constructor does not push the end
	 * back.
	 */
	private void pressButton(boolean tr){
		status = tr;
		if (status) {
			bt_timer.setText(R.string.stop);
			// For example, 15 minutes gives now plus 900,000 ms.
			if (endTime==-1) endTime = System.currentTimeMillis() + res_time.getCurrent()*60*1000;
			if (listener!=null) listener.onEvent(EventType.TimerStart);
			Analytics.event("TimerViewController", "Start");
			Analytics.data("Timer start time", Converter.getStartTime());
			Analytics.data("Timer duration min", res_time.getCurrent());
		} else {
			bt_timer.setText(R.string.start);
			if (endTime!=-1) endTime=-1;
			if (listener!=null) listener.onEvent(EventType.TimerStop);
			Analytics.event("TimerViewController", "Stop");
		}
		// Runs in both branches: a positive endTime schedules the alarm, -1 cancels it.
		createTimerAlarm(endTime);
		res_time.setEnabled(!status);
	}
	
	private void createTimerAlarm(long val) {
		if (alarmManager==null) alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
        intent.setAction("com.mivinia.clock.TimerAlert");
        intent.setClass(getContext(), TimerReceiver.class);
        intent.putExtra(TimerMessage.AlarmID, -1);
        pending = PendingIntent.getBroadcast(getContext(), 0, intent, 0);
        if (val>0) {
        	// From API 23 on, setAndAllowWhileIdle lets the alarm fire during Doze idle; earlier
        	// versions use set.
        	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
        		alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, val, pending);
        	} else {
        		alarmManager.set(AlarmManager.RTC_WAKEUP, val, pending);
        	}
        } 
        if (val<=0) alarmManager.cancel(pending);
	}

	/**
	 * Stores the minutes for the next start; a running endTime is not changed, and the picker is
	 * disabled while running.
	 */
	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		if (picker==res_time) {
			Analytics.event("TimerViewController", "Duration");
			try {
				Settings.setTTime(newVal);
			} catch (Exception e) {}
		}
	}
}
