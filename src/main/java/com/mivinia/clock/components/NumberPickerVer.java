package com.mivinia.clock.components;

import android.content.Context;
import android.util.AttributeSet;

import com.vallarel.clock.R;

/**
 * Plus above the value, minus below it.
 */
public class NumberPickerVer extends NumberPicker {
	public NumberPickerVer(Context context, AttributeSet attrs) {
		// The layout must hold views with ids decrement, value and increment, or the constructor
		// throws.
		super(context, attrs, R.layout.number_picker_ver, VERTICAL);
	}
}
