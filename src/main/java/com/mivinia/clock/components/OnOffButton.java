/*
 * Offers a two-choice switch made of an "on" and an "off" text view, keeping the choice in _is_on
 * and showing it by disabling the chosen side. Clicks update the choice and notify the registered
 * listener, while setSelect changes it without notifying anyone.
 */
package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clock.R;

public class OnOffButton extends LinearLayout implements View.OnClickListener {
	private TextView on, off;
	private boolean _is_on = false;
	private SelectListener listener;
	
	public OnOffButton(Context context) {
		this(context, null);
	}
	
	public OnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.on_off_button, this, true);
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		
		on = (TextView)findViewById(R.id.button_on);
		off = (TextView)findViewById(R.id.button_off);
		
		on.setOnClickListener(this);
		off.setOnClickListener(this);
		
		_select(_is_on);
	}
	
	
	public void setNameButton(String onName, String offName) {
		on.setText(onName);
		off.setText(offName);
	}
	

	
	/**
	 * Enabling is inverted: choosing on disables the on view and enables off, so only the other
	 * choice stays clickable.
	 */
	private void _select(boolean tr) {
		on.setEnabled(!tr);
		off.setEnabled(tr);
	}
	
	public void onClick(View v) {
		if (v==on) {
			_is_on = true;
			_select(true);
		}
		if (v==off) {
			_is_on = false;
			_select(false);
		}
		
		// The listener hears every click, including a click on the side already chosen, and
		// receives this button as the view.
		if (listener!=null) 
			listener.selection(this, _is_on);
	}
	
	public void setOnSelectListener(SelectListener val) {
		listener = val;
	}
	
	public void setSelect(boolean tr) {
		_is_on = tr;
		_select(tr);
	}
	
	 public boolean isSelect() {
		 return _is_on;
	 }
	
  public interface SelectListener {
		 public void selection(View v, boolean val);
	 }

}
