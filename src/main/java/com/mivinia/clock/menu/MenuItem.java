/*
 * A tab button whose icon, underline and selection bar take their color from Home.ColorStyle.
 * setType picks the icon, using lock icons tinted white for the sleep and timer tabs while their
 * unlock flags are off, and updateColor leaves those white tints alone. Clicks go to the hosting
 * context, which must implement OnSelectListener: an unselected tab asks for its own type, the
 * selected clock tab asks for FULLMODE, and any other selected tab asks for Clock.
 */
package com.mivinia.clock.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.BaseData;
import com.mivinia.clock.Home;
import com.vallarel.clock.R;

public class MenuItem extends LinearLayout implements View.OnClickListener{
	private boolean selected = false;
	private ImageView icon;
	private TextView line;
	private TextView select;
	
	private OnSelectListener listener = null;
	private MenuItemType type = MenuItemType.Clock;
	
	public MenuItem(Context context) {
		super(context);
		listener = (OnSelectListener) context;
		
		LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Full width with weight 1 makes the tabs in one row share the width equally.
		prm.weight = 1.0f;
		 
		setLayoutParams(prm);
		setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_item, this, true);
		
		icon = (ImageView)findViewById(R.id.icon);
		line = (TextView)findViewById(R.id.line);
		select = (TextView)findViewById(R.id.select);
		
		line.setBackgroundColor(Home.ColorStyle);
		select.setBackgroundColor(Home.ColorStyle);
		select.setVisibility(View.INVISIBLE);
	}
	
	public MenuItem(Context context, MenuItemType type) {
		this(context);
		setType(type);
	}

	public void select(boolean tr){
		// When the state is unchanged, the redraw is skipped.
		if (selected!=tr) {
			selected = tr;
			if (selected) select.setVisibility(View.VISIBLE);
			else select.setVisibility(View.INVISIBLE);
			select.invalidate();
		}
	}
	
	public boolean isSelect(){
		return selected;
	}
	
	@SuppressLint("NewApi")
	private void setType(MenuItemType val){
		type = val;
		switch (val) {
			case Clock:
				icon.setImageResource(R.drawable.menu_clock);
				break;
			case List:
				icon.setImageResource(R.drawable.menu_alarm);
				break;
			case SlMachine:
				if (!BaseData.unlock_sleep_m) {
					icon.setImageResource(R.drawable.menu_sleep_lock); 
					icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
				}
				else icon.setImageResource(R.drawable.menu_sleep);
				break;
			case Timer:
				if (!BaseData.unlock_timer) {
					icon.setImageResource(R.drawable.menu_timer_lock); 
					icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
				}
				else icon.setImageResource(R.drawable.menu_timer);
				break;
			default:
				icon.setImageResource(R.drawable.menu_clock);
				break;
		}
		// Runs last so an unlocked icon gets the theme tint, while a locked icon keeps the white
		// tint set above.
		updateColor();
	}
	
	public MenuItemType getType(){
		return type;
	}
	
	/**
	 * Reapplies the type after an unlock flag changes, which swaps a lock icon for the normal one
	 * and tints it.
	 */
	public void updateType(){
		setType(type);
	}

	@Override
	public void onClick(View v) {
		if (listener!=null) {
			if (!isSelect()) listener.onSelected(type);
			else if (type==MenuItemType.Clock) listener.onSelected(MenuItemType.FULLMODE);
			else listener.onSelected(MenuItemType.Clock);
		}
	}
	
	/**
	 * Menu.updateColor calls this on every tab. The condition reads as (timer and locked) or
	 * (sleep and locked), because && binds tighter than ||.
	 */
	public void updateColor(){
		// locked items keep their white lock icon
		if (type == MenuItemType.Timer && !BaseData.unlock_timer || type == MenuItemType.SlMachine && !BaseData.unlock_sleep_m){}
		else {
			icon.setColorFilter(Home.ColorStyle, PorterDuff.Mode.MULTIPLY);
		}
		line.setBackgroundColor(Home.ColorStyle);
		select.setBackgroundColor(Home.ColorStyle);
	}
}
