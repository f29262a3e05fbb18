/*
 * A popup menu with buy, more apps, about and settings rows, whose clicks go to the hosting
 * context; that context must implement OnSelectListener. The buy row and its separator are hidden
 * when all four unlock flags are set at construction, and hideBuyItem changes this later. Tapping
 * the background, buy or settings first sends PopapItemType.Null, then buy and settings send their
 * page type. More apps also sends Null, logs an analytics event and opens a market search.
 */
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

public class MenuList extends LinearLayout implements View.OnClickListener{
	private TextView buyItem;
	private TextView line;
	private TextView moreAppsItem;
	private TextView aboutItem;
	private TextView settingsItem;
	
	private OnSelectListener listener = null;
	
	public MenuList(Context context) {
		super(context);
		listener = (OnSelectListener) context;
		
		LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		prm.weight = 1.0f;
		 
		setLayoutParams(prm);
		// The background takes clicks too, so a tap outside the rows reaches onClick with v being
		// this.
		setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_list, this, true);
		
		buyItem = (TextView)findViewById(R.id.item_buy);
		line = (TextView)findViewById(R.id.line);
		moreAppsItem = (TextView)findViewById(R.id.item_moreapp);
		aboutItem = (TextView)findViewById(R.id.item_about);
		settingsItem = (TextView)findViewById(R.id.item_settings);

		buyItem.setOnClickListener(this);
		moreAppsItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		settingsItem.setOnClickListener(this);

		if (BaseData.unlock_timer && BaseData.unlock_sleep_m && BaseData.unlock_music && BaseData.unlock_noads) {
			buyItem.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else {
			buyItem.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	} 
	
	public void hideBuyItem(boolean  tr){
		if (tr) {
			buyItem.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else {
			buyItem.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this){
			if (listener!=null) listener.onSelected(PopapItemType.Null);
		}
		else if (v == buyItem) { 
			if (listener!=null) {
				// Null goes out before the page type, so the host receives them in this order.
				listener.onSelected(PopapItemType.Null);
				listener.onSelected(MenuItemType.BuyPage);
			}
		}
		else if (v == moreAppsItem) { 
			Analytics.event("AboutViewController", "MoreApps");
			
			if (listener!=null) listener.onSelected(PopapItemType.Null);
			// When no installed app handles the market URI, the exception is dropped and nothing
			// opens.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
		        getContext().startActivity(i);
			} catch (ActivityNotFoundException anfe) {}
		}
		else if (v == aboutItem){
			// About sends only its popup type, with no Null before it.
			if (listener!=null) listener.onSelected(PopapItemType.About);
		}
		else if (v == settingsItem){
			if (listener!=null) {
				listener.onSelected(PopapItemType.Null);
				listener.onSelected(MenuItemType.Settings);
			}
		}
	}
}
