/*
 * Shows one tick of a ring as a view whose inflated text item switches among three background
 * drawables, starting as not active.
 */
package com.mivinia.clock.alarms.snooze;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallarel.clock.R;

public class Item extends RelativeLayout {
	private TextView tx;
	
	@SuppressWarnings("deprecation")
	public Item(Context context) {
		super(context, null, R.style.Alert_Snooze_ItemBase);
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		li.inflate(R.layout.snooze_item, this, true);
		tx = (TextView)findViewById(R.id.item);
		tx.setBackgroundResource(R.drawable.notactive);

	}
	
	
	/**
	 * A value of 1 marks the tick active, 2 marks it as the cursor, and any other number, 0
	 * included, resets it to not active.
	 */
	public void setType(int num) {
		if (num==1)
			tx.setBackgroundResource(R.drawable.active);
		else if (num==2)
			tx.setBackgroundResource(R.drawable.cursor);
		else 
			tx.setBackgroundResource(R.drawable.notactive);
	}
}
