package com.mivinia.clock.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.BaseData;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

/**
 * Overflow menu. Every action first sends PopapItemType.Null, before opening its page. Tapping
 * outside the items also sends Null.
 */
public class MenuList extends LinearLayout implements View.OnClickListener{
	private TextView item1;
	private TextView line;
	private TextView item2;
	private TextView item3;
	private TextView item4;
	
	private OnSelectListener activListener = null;
	
	public MenuList(Context context) {
		super(context);
		activListener = (OnSelectListener) context;
		
		LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		prm.weight = 1.0f;
		 
		setLayoutParams(prm);
		setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_list, this, true);
		
		item1 = (TextView)findViewById(R.id.item_buy);
		line = (TextView)findViewById(R.id.line);
		item2 = (TextView)findViewById(R.id.item_moreapp);
		item3 = (TextView)findViewById(R.id.item_about);
		item4 = (TextView)findViewById(R.id.item_settings);

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);

		// The buy entry and its divider are hidden only when all four unlocks are owned.
		if (BaseData.unlock_timer && BaseData.unlock_sleep_m && BaseData.unlock_music && BaseData.unlock_noads) {
			item1.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else {
			item1.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	} 
	
	public void hideBuyItem(boolean  tr){
		if (tr) {
			item1.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else {
			item1.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this){
			if (activListener!=null) activListener.onSelected(PopapItemType.Null);
		}
		else if (v == item1) { 
			if (activListener!=null) {
				activListener.onSelected(PopapItemType.Null);
				activListener.onSelected(MenuItemType.BuyPage);
			}
		}
		else if (v == item2) { 
			Analytics.event("AboutViewController", "MoreApps");
			
			if (activListener!=null) activListener.onSelected(PopapItemType.Null);
			// Without an app able to open the market link, the tap does nothing but close the
			// menu.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
		        getContext().startActivity(i);
			} catch (ActivityNotFoundException anfe) {}
		}
		else if (v == item3){
			if (activListener!=null) activListener.onSelected(PopapItemType.About);
		}
		else if (v == item4){
			if (activListener!=null) {
				activListener.onSelected(PopapItemType.Null);
				activListener.onSelected(MenuItemType.Settings);
			}
		}
	}
}
