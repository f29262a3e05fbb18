package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clock.R;

/**
 * A value between a minus and a plus control. Each tap steps by one and wraps at the ends of the
 * range, so the step past the maximum gives the minimum.
 */
public abstract class NumberPicker extends LinearLayout implements View.OnClickListener {
	/**
	 * 5 shows as "05", 12 as "12". Three digits stay three.
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};
	
	private TextView decrement, value, increment;
	private Formatter formatter;
	private OnChangedListener listener;
	/**
	 * Until setRange the range is 0 to 0, and every tap leaves 0.
	 */
	private int start = 0, end = 0, current = 0;
	
	public NumberPicker(Context context, AttributeSet attrs, int layout, int orientation) {
		super(context, attrs);
		setOrientation(orientation);
		setGravity(Gravity.CENTER);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(layout, this, true);
		
		decrement = (TextView)findViewById(R.id.decrement);
		value = (TextView)findViewById(R.id.value);
		increment = (TextView)findViewById(R.id.increment);
		
		decrement.setOnClickListener(this);
		increment.setOnClickListener(this);
		_update();
	}
	
	public void onClick(View v) {
		int old = current;
		int next = v == increment ? current + 1 : current - 1;
		// Range 0 to 59: 59 plus one gives 0, 0 minus one gives 59. A value above the range from
		// setCurrent goes to start on either tap.
		if (next > end) next = start;
		if (next < start) next = end;
		current = next;
		_update();
		// Called after the display updates, and also when a one-value range leaves the value
		// unchanged.
		if (listener != null) 
			listener.onChanged(this, old, current);
	}
	
	private void _update() {
		value.setText(formatter != null ? formatter.toString(current) : String.valueOf(current));
	}
	
	public void setFormatter(Formatter val) {
		formatter = val;
		_update();
	}
	
	/**
	 * The current value moves to the start of the new range.
	 */
	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		// Does not call the listener.
		current = start;
		_update();
	}
	
	/**
	 * This changes the value without calling the listener.
	 */
	public void setCurrent(int val) {
		// No range check. The next tap brings an outside value back into range.
		current = val;
		_update();
	}
	
	public int getCurrent() {
		return current;
	}
	
	public void setOnChangeListener(OnChangedListener val) {
		listener = val;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		decrement.setEnabled(enabled);
		value.setEnabled(enabled);
		increment.setEnabled(enabled);
		// Dims the whole picker to show it is disabled.
		setAlpha(enabled ? 1f : 0.5f);
	}
	
	public interface OnChangedListener {
		public void onChanged(NumberPicker picker, int oldVal, int newVal);
	}
	
	public interface Formatter {
		public String toString(int value);
	}
}
