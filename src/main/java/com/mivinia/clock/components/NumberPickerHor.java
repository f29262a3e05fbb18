package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;

import com.vallarel.clock.R;

/**
 * Minus, value and plus side by side.
 */
public class NumberPickerHor extends NumberPicker {
	public NumberPickerHor(Context context, AttributeSet attrs) {
		// The layout must hold views with ids decrement, value and increment, or the constructor
		// throws.
		super(context, attrs, R.layout.number_picker_hor, HORIZONTAL);
	}
}
