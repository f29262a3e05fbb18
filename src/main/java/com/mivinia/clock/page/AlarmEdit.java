/*
 * Full-screen editor for one alarm, used both to create one and to edit an existing one. An id
 * below 0 means a new alarm, and that test chooses the title and the Analytics screen name for
 * every logged event. The host calls showDataAlarm to bind an Alarm and its list index, then
 * updateData to fill the controls. The day, sound and label popups are opened through
 * OnSelectListener, and their results come back through updateRepeat, updateMusic and updateLabel,
 * which write straight into the bound Alarm. Switch and picker values are copied into the Alarm
 * only when getAlarm runs. Saving writes the alarm into the history held by Home.iodata and
 * notifies the host through OnEventListener.
 */
package com.mivinia.clock.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.components.NumberPicker;
import com.mivinia.clock.components.NumberPickerVer;
import com.mivinia.clock.components.OnOffButton;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.data.CurrentAlarm;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.clock.menu.OnSelectListener;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.clock.popaps.EditSound;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

import java.io.File;

public class AlarmEdit extends LinearLayout implements View.OnClickListener, View.OnTouchListener, OnOffButton.SelectListener, NumberPicker.OnChangedListener{

	private Alarm alarm = null;
	/**
	 * List index of the alarm being edited, or -1 for a new alarm; set by showDataAlarm.
	 */
	public int id = -1;
	/**
	 * Size of the last pressed button, captured on ACTION_DOWN so that ACTION_MOVE can tell
	 * whether the finger has left it.
	 */
	private int w = 0;
	private int h = 0;
	private OnEventListener event_listener;
	private OnSelectListener listener;
	private TextView title;
	private OnOffButton enable_r;
	private LinearLayout repeatItem;
	private TextView repeat_r;
	private LinearLayout soundItem;
	private TextView sound_r;
	private OnOffButton snooze_r;
	private OnOffButton vibro_r;
	private LinearLayout labelItem;
	private TextView label_r;
	private NumberPickerVer hour_r;
	private NumberPickerVer min_r;
	private TextView time_type;
	private TextView cancel;
	private TextView save;
	
	public AlarmEdit(Context context){
		super(context);
		
		// The context must implement both listener interfaces; otherwise these casts throw at
		// construction.
		event_listener = (OnEventListener)context;
		listener = (OnSelectListener)context;
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		this.setBackgroundColor(Color.parseColor("#212020"));
		
		LayoutInflater mInflater;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// devices with a vibrator get the layout that has the vibrate option
		if(hasVibrator()){
			mInflater.inflate(R.layout.alarm_edit_v, this, true);
		}else{
			mInflater.inflate(R.layout.alarm_edit, this, true);
		}
		
		
		title = (TextView)findViewById(R.id.title);
		
		enable_r = (OnOffButton)findViewById(R.id.enable_control);
		repeatItem = (LinearLayout)findViewById(R.id.repeat_item);
		repeat_r = (TextView)findViewById(R.id.days_result);
		soundItem = (LinearLayout)findViewById(R.id.sound_item);
		sound_r = (TextView)findViewById(R.id.sound_result);
		snooze_r = (OnOffButton)findViewById(R.id.snooze_control);
		vibro_r = (OnOffButton)findViewById(R.id.vibro_control);
		labelItem = (LinearLayout)findViewById(R.id.label_item);
		label_r = (TextView)findViewById(R.id.label_result);
		hour_r = (NumberPickerVer)findViewById(R.id.hour_control);
		min_r = (NumberPickerVer)findViewById(R.id.min_control);
		time_type = (TextView)findViewById(R.id.time_type);
		cancel = (TextView)findViewById(R.id.cancel);
		save = (TextView)findViewById(R.id.save);

		
		repeatItem.setOnClickListener(this);
		soundItem.setOnClickListener(this);
		labelItem.setOnClickListener(this);

		time_type.setOnTouchListener(this);
		cancel.setOnTouchListener(this);
		save.setOnTouchListener(this);
		
		enable_r.setOnSelectListener(this);
		snooze_r.setOnSelectListener(this);
		vibro_r.setOnSelectListener(this);
		
		hour_r.setOnChangeListener(this);
		min_r.setOnChangeListener(this);
		
		// The hour range follows the clock format: 1-12 with the AM/PM toggle shown, or 0-23 with
		// the toggle invisible but still taking up its layout space.
		if(Settings.time12Hour){
			time_type.setVisibility(View.VISIBLE);
			hour_r.setRange(1, 12);
		} else {
			time_type.setVisibility(View.INVISIBLE);
			hour_r.setRange(0, 23);
		}
		
		min_r.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		min_r.setRange(0, 59);

	}

	@Override
	public void onClick(View v) {
		if( v == repeatItem ){
			if(listener!=null){
				listener.onSelected(PopapItemType.SelectDaysA);
			}
			if( id < 0 ){
				Analytics.event("NewAlarmViewController", "Repeat");
			}else{
				Analytics.event("EditAlarmViewController", "Repeat");
			}
		}else if( v == soundItem ){
			if(listener!=null){
				listener.onSelected(PopapItemType.SelectMusicA);
			}
			if( id < 0 ){
				Analytics.event("NewAlarmViewController", "Sel_Sound");
			}else{
				Analytics.event("EditAlarmViewController", "Sel_Sound");
			}
		}else if( v == labelItem ){
			if(listener!=null){
				listener.onSelected(PopapItemType.LabelA);
			}
			if( id < 0 ){
				Analytics.event("NewAlarmViewController", "Label");
			}else{
				Analytics.event("EditAlarmViewController", "Label");
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// cancel, save and time_type behave as buttons driven by raw touch events. A press that
		// drifts outside the view is dropped in ACTION_MOVE, and the action on ACTION_UP fires
		// only if the view is still pressed.
		switch (event.getAction()){

			case MotionEvent.ACTION_DOWN:
				w = v.getWidth();
				h = v.getHeight();
				v.setPressed(true);
				break;
				
			case MotionEvent.ACTION_UP:
				if(v.isPressed()&&( v == cancel )){
					if(listener!=null){
						event_listener.onEvent(EventType.AlarmCancel);
					}
					if( id < 0 ){
						Analytics.event("NewAlarmViewController", "Cancel");
					}else{
						Analytics.event("EditAlarmViewController", "Cancel");
					}
				}else if(v.isPressed()&&( v == save )){
					
					// Saving reads the stored list, replaces the entry at id or appends a new one,
					// and writes the whole list back. getAlarm first pulls the current control
					// values into the alarm.
					ListAlarm list = Home.iodata.getHistory();
					if(id>-1) list.updateAlarm(getAlarm(), id);
					else list.addAlarm(getAlarm());
					
					Home.iodata.setHistory(list);
					
					if(listener!=null){
						event_listener.onEvent(EventType.AlarmSave);
					}
					
					if( id < 0 ){
						Analytics.event("NewAlarmViewController", "Save");
						if( list != null )Analytics.data("Alarms User", list.size());
					}else{
						Analytics.event("EditAlarmViewController", "Save");
					}
					
					// getAlarm has already run at this point, so alarm holds the saved time,
					// snooze and days.
					Analytics.data("Alarm time", Converter.getStringTimeStat(alarm.getTime()));
					Analytics.data("Alarm snooze", alarm.getSnooze());
					Analytics.data("Alarm days", Converter.getStringDaysStat(alarm.getDays()));
					
					
				}else if(v.isPressed()&&( v == time_type )){
					pressAmPm();
				}
				v.setPressed(false);
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				int x = (int)event.getX();
				int y = (int)event.getY();

				if(w>0&&h>0){
					if(x>w||y>h||x<=0||y<=0){
						v.setPressed(false);
					}else{
						v.setPressed(true);
					}
				}
				
				break;
		}
		
		// Consuming every event keeps the following MOVE and UP events coming to this listener.
		return true;
	}
	
	/**
	 * Must be called before updateData, getAlarm or any update method, because they all
	 * dereference alarm. The CurrentAlarm's number becomes id.
	 */
	public void showDataAlarm(Activity activity, CurrentAlarm current_alarm){
		this.alarm = current_alarm.getAlarm();
		this.id = current_alarm.getNumber();

		if(this.id<0){
			title.setText(R.string.new_alarm);
			Analytics.page(activity, "/NewAlarmViewController");
		}else{
			title.setText(R.string.edit_alarm);
			Analytics.page(activity, "/EditAlarmViewController");
		}
		
	}
	
	/**
	 * Copies every field of the bound alarm into the controls. An empty label hides the label text
	 * view.
	 */
	public void updateData(){		
		enable_r.setSelect( alarm.getActivate() );
		repeat_r.setText( Converter.getStringDays(alarm.getDays(), getContext()) );
		sound_r.setText(getMusic( alarm.getRingtone() ));
		snooze_r.setSelect( alarm.getSnooze() );
		vibro_r.setSelect( alarm.getVibrate() );
		label_r.setText(alarm.getLabel());
		setTime( alarm.getTime() );	
		
		if(alarm.getLabel().equals("")){
			label_r.setVisibility(View.GONE);
		}else{
			label_r.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateEnable(){
		alarm.setActivate( enable_r.isSelect() );
	}
	
	public void updateRepeat( boolean[] days ){
		alarm.setDays( days );	
		repeat_r.setText( Converter.getStringDays(alarm.getDays(), getContext()) );
	}
	
	/**
	 * A null selection leaves the current ringtone and its displayed name unchanged.
	 */
	public void updateMusic( Object o ){
		if(o==null) return;
		alarm.setRingtone( o );
		sound_r.setText( getMusic( alarm.getRingtone() ) );
	}
	
	public void updateSnooze(){
		alarm.setSnooze( snooze_r.isSelect() );
	}
	
	public void updateVibro(){
		alarm.setVibrate( vibro_r.isSelect() );
	}
	
	public void updateLabel( String label ){
		alarm.setLabel(label);
		label_r.setText( alarm.getLabel() );
		
		if(alarm.getLabel().equals("")){
			label_r.setVisibility(View.GONE);
		}else{
			label_r.setVisibility(View.VISIBLE);
		}
	}
	
	public CurrentAlarm getCurrentAlarm(){
		return new CurrentAlarm( getAlarm(), id );
	}
	
	/**
	 * Syncs the switches and time pickers into the bound Alarm, which is changed in place and
	 * returned, so getCurrentAlarm and the save path see the same object.
	 */
	public Alarm getAlarm(){
		updateEnable();
		updateSnooze();
		updateVibro();
		alarm.setTime( getTime() );
		
		return alarm;
	}

	/**
	 * An Integer ringtone is mapped by EditSound.getAlarmRawString to a string resource for its
	 * name, and a String is treated as a file path and shown by its file name. Any other type, or
	 * a missing resource, falls back to the digital beep name.
	 */
	protected String getMusic(Object o){
		Resources r;
		try{
			if(o instanceof Integer){
				r = getResources();
				int i = (Integer) o;
				return r.getString( EditSound.getAlarmRawString(i) );
			}
			else if(o instanceof String){
				File file = new File((String) o);
				return file.getName();
			}
		}catch(Resources.NotFoundException nf ){}
		return getResources().getString(R.string.digital_beep);
	}
	
	/**
	 * Splits minutes since midnight into hour and minute. In 12-hour mode, 810 shows 1:30 PM, and
	 * 30 shows 12:30 AM because hour 0 is replaced by 12. A time such as 750 keeps hour 12 and is
	 * labelled PM because t is not below 720.
	 */
	private void setTime(int t){
		int h = t/60;
		int m = t%60;
		
		if(Settings.time12Hour){
			if(h>12) h = h - 12;
			hour_r.setCurrent(h);
			min_r.setCurrent(m);
			
			if(t<12*60){
				time_type.setText(R.string.am);
				if(h == 0) hour_r.setCurrent(12);
			}
			else time_type.setText(R.string.pm);
		}
		else{
			hour_r.setCurrent(h);
			min_r.setCurrent(m);
		}
	}
	
	/**
	 * Inverse of setTime: 12 AM maps to hour 0, and any PM hour below 12 gets 12 added. So 1:30 PM
	 * gives 13*60+30 = 810, and 12:15 AM gives 15. The AM/PM state is read back from the label
	 * text, so that text must match the am string resource exactly.
	 */
	private int getTime(){
		int h = hour_r.getCurrent();
		int m = min_r.getCurrent();
		
		if(Settings.time12Hour){
			String st = time_type.getText().toString();
			if(st.equals(getResources().getString(R.string.am))){
				if(h==12) h = 0;
			}
			else{
				if(h<12) h = h + 12;
			}
		}
		return h*60 + m;
	}
	
	private void pressAmPm(){
		if(time_type.getText().toString().equals(getContext().getString(R.string.am))){
			time_type.setText(R.string.pm);
		}else{
			time_type.setText(R.string.am);
		}
		if( id < 0 ){
			Analytics.event("NewAlarmViewController", "Time");
		}else{
			Analytics.event("EditAlarmViewController", "Time");
		}
	}
	
	/**
	 * Prefers Vibrator.hasVibrator. If that method is missing (NoSuchMethodError) or anything else
	 * throws, it falls back to the not_vibrate_device model list and reports a vibrator unless
	 * Build.MODEL is listed there.
	 */
	private boolean hasVibrator(){
		try{
			Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			return v.hasVibrator();
		 }catch(NoSuchMethodError nsm){
			 
			String device = Build.MODEL;
			String[] devices = getResources().getStringArray(R.array.not_vibrate_device); 
			for(int i=0;i<devices.length;i++){
				if(device.equals( devices[i] )){
					return false;
				}
			}
				
		 } catch (Exception e){
				
			String device = Build.MODEL;
			String[] devices = getResources().getStringArray(R.array.not_vibrate_device); 
			for(int i=0;i<devices.length;i++){
				if(device.equals( devices[i] )){
					return false;
				}
			}
				
		}
		 return true;
	}

	@Override
	public void selection(View v, boolean b) {
		
		// Only the snooze switch is logged here; the enable and vibrate values are read later by
		// getAlarm.
		if( v == enable_r ){
			
		}else if( v == snooze_r ){
			if(b){
				if( id < 0 ){
					Analytics.event("NewAlarmViewController", "Snooze On");
				}else{
					Analytics.event("EditAlarmViewController", "Snooze On");
				}
			}else{
				if( id < 0 ){
					Analytics.event("NewAlarmViewController", "Snooze Off");
				}else{
					Analytics.event("EditAlarmViewController", "Snooze Off");
				}
			}
		}else if( v == vibro_r ){
			
		}
	}

	@Override
	public void onChanged(NumberPicker picker, int val, int newVal) {
		if( id < 0 ){
			Analytics.event("NewAlarmViewController", "Time");
		}else{
			Analytics.event("EditAlarmViewController", "Time");
		}
	}
}
