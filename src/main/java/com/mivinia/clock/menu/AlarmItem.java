/*
 * Shows one alarm as a row with its on/off state, label, time and days, inflated from the
 * alarm_item layout. setData binds an alarm and its list index and draws its state. Tapping the
 * trigger area flips only the displayed state, stores a CurrentAlarm for that alarm and index in
 * the shared Home.current_alarm field, and sends AlarmEnabel to the hosting context. The context
 * must implement OnEventListener, or the constructor's cast throws ClassCastException.
 */
package com.mivinia.clock.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.data.CurrentAlarm;
import com.vallarel.clock.R;

public class AlarmItem extends LinearLayout implements View.OnTouchListener {
	private View view;
	private LinearLayout triger;
	private ImageView icon;
	private TextView on_off;
	private TextView label;
	private TextView time;
	private TextView days;
	
	private boolean _is_active = false;
	private OnEventListener listener;
	private Alarm al; 
	private int id = -1;
	
	public AlarmItem(Context context) {
		this(context,null);
	}
	
	public AlarmItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		listener = (OnEventListener)context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without attaching, so its children can be looked up and the view then added as
		// this layout's single child.
		view = inflater.inflate(R.layout.alarm_item, this, false); 
		 
		triger = (LinearLayout)view.findViewById(R.id.triger);
		icon = (ImageView)view.findViewById(R.id.icon);
		on_off = (TextView)view.findViewById(R.id.on_off);
		label = (TextView)view.findViewById(R.id.label);
		time = (TextView)view.findViewById(R.id.time);
		days = (TextView)view.findViewById(R.id.days);

		triger.setOnTouchListener(this);
		
		addView(view);
	}
	
	public void setData(Alarm al, int id) {
		this.al = al;
		this.id = id;
		
		_is_active = al.getActivate();
		_selectActive(_is_active);
		
		label.setText(al.getLabel());
		time.setText(Converter.getStringAlarm(al.getTime()));
		days.setText(Converter.getStringDays(al.getDays(), getContext()));
	}
	
	private void _selectActive(boolean tr) {
		if (tr){
			icon.setColorFilter(Color.parseColor("#fc9803"), PorterDuff.Mode.MULTIPLY);
			on_off.setTextColor(Color.parseColor("#fc9803"));
			on_off.setText(R.string.on);
		} else {
			icon.setColorFilter(null);
			on_off.setText(R.string.off);
			on_off.setTextColor(Color.parseColor("#cdcdce"));
		}
	}
	
	private void pressEvent(){
		if (al!=null && listener!=null){ 
				// The receiver of the event learns which alarm was tapped from this static field,
				// so it is set before onEvent.
				Home.current_alarm = new CurrentAlarm(al, id);
				listener.onEvent(EventType.AlarmEnabel);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v==triger){
			int act = event.getAction();
			switch (act) {
				case MotionEvent.ACTION_UP:
					_is_active = !_is_active;
					_selectActive(_is_active);
					pressEvent();
					break;
			}			
		}
		// Consuming every event, ACTION_DOWN included, is what makes the system deliver the later
		// ACTION_UP that toggles the row.
		return true;
	}
	
	/**
	 * A pressed row switches its three texts to near-black, and an unpressed row switches them
	 * back to white.
	 */
	public void setPress(boolean val){
		if (val) {
			label.setTextColor(Color.parseColor("#0f0f0f"));
			time.setTextColor(Color.parseColor("#0f0f0f"));
			days.setTextColor(Color.parseColor("#0f0f0f"));
		}
		else {
			label.setTextColor(Color.parseColor("#ffffff"));
			time.setTextColor(Color.parseColor("#ffffff"));
			days.setTextColor(Color.parseColor("#ffffff"));
		}
	}
}
