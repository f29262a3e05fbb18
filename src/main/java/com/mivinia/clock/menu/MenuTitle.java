/*
 * A title bar whose text shows a title string. Tapping the text sends MenuItemType.Back to the
 * hosting context, which must implement OnSelectListener.
 */
package com.mivinia.clock.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallarel.clock.R;

public class MenuTitle extends LinearLayout implements View.OnClickListener {
	private TextView title;
	private OnSelectListener listener;
	
	public MenuTitle(Context context) {
		super(context);
		listener = (OnSelectListener) context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_title, this, true);
		
		title = (TextView)findViewById(R.id.title);
		title.setOnClickListener(this);
		// The bar itself takes clicks too, but onClick acts only on the text, so taps elsewhere on
		// the bar are consumed with no effect.
		setOnClickListener(this);
	}
	
	public void setTitle(String val){
		title.setText(val);
	}

	@Override
	public void onClick(View v) {
		if (v == title) { 
			if (listener!=null) 
				listener.onSelected(MenuItemType.Back); 
			}
	}
}
