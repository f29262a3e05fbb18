/*
 * Wraps a single EditText for a name and shows a localized prompt in caption color while the name
 * is empty. setLabel writes either the name or the prompt, gaining focus clears the prompt, and
 * getLabel returns the text with the prompt mapped back to an empty string.
 */
package com.mivinia.clock.popaps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallarel.clock.R;

/**
 * Создание поля имени таймера и будильника
 */

public class EditLabel extends LinearLayout implements OnFocusChangeListener
{
	private EditText edit = null;
	/**
	 * Holds the prompt text shown as a placeholder; it stays empty until setDefValue runs.
	 */
	private String def = "";

	public EditLabel(Context context)
	{
		super(context);
		LinearLayout.LayoutParams  prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(prm);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_label, this, true);

		edit = (EditText) findViewById(R.id.label);
		edit.setOnFocusChangeListener(this);
	}

	private void setDefValue()
	{
		def = getContext().getResources().getString(R.string.enter_label);
		edit.setText(def);
		edit.setTextColor(getResources().getColor(R.color.text_color_caption));
	}

	public void setLabel(String str)
	{
		if(str == null || str.equals("")) setDefValue();
		else{
			edit.setText(str);
			edit.setTextColor(getResources().getColor(R.color.text_color));
		}
	}

	public String getLabel()
	{
		edit.clearFocus();
		String str = edit.getText().toString();
		// If the user never replaced the prompt, the field still holds it, and it is returned as
		// an empty name.
		if(str.equals(def)) str = "";
		return str;
	}

	@Override
	public void onFocusChange(View view, boolean focus)
	{
		// Only on gaining focus, and only when the text equals the prompt exactly, is the field
		// emptied and switched to the normal text color.
		if(view == edit && focus){
			String str = edit.getText().toString();
			if(str.equals(def)){
				edit.setText("");
				edit.setTextColor(getResources().getColor(R.color.text_color));
			}
		}
	}
}
