/*
 * A purchase screen that lists four unlockable items plus a bundle of all four, and starts a
 * purchase when the user taps an item's buy button. The constructor registers the page with a
 * shared billing helper kept on Home, inflates the layout and fills the bundle description. It
 * then highlights the full bundle and calls updateItems, which shows a buy button or a check mark
 * for each item from the BaseData unlock flags. When the billing helper reports a response,
 * updateItemsStatus passes an UpdateItemBuy event to the host.
 */
package com.mivinia.clock.page;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.clock.BaseData;
import com.mivinia.clock.Home;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.vallarel.clock.R;
import com.vallarel.libs.billing.OnBuyResponseListener;
import com.vallarel.libs.billing.test.Buy;

public class BuyPage extends LinearLayout implements View.OnClickListener, OnBuyResponseListener {

	/**
	 * Highlight color that selectItem applies to the text of the item the page opened on.
	 */
	private int color = Color.parseColor("#ffe203");
	
	private TextView title;
	private TextView tx_all;
	private TextView tx_all_info;
	private TextView tx_ads;
	private TextView tx_music;
	private TextView tx_timer;
	private TextView tx_sm;
	
	private TextView bt_all;
	private TextView bt_ads;
	private TextView bt_music;
	private TextView bt_timer;
	private TextView bt_sm;
	
	private TextView ch_all;
	private TextView ch_ads;
	private TextView ch_music;
	private TextView ch_timer;
	private TextView ch_sm;
	
	private OnEventListener listener;
	
	public BuyPage(Context context) {
		super(context);
		// The context must be Home and must also implement OnEventListener, or these casts throw.
		listener = (OnEventListener)context;
		
		// The billing helper is a static on Home, created only on first use. Each new page then
		// registers itself as the response listener, so the most recently built page receives the
		// callbacks.
		if (Home.BuyLib == null)
			Home.BuyLib = new Buy((Home)context);
		
		Home.BuyLib.setOnBuyResponseListener(this);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.parseColor("#212020"));

		Home.time_base.setVisibility(INVISIBLE);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.buy, this, true);

		title = (TextView)findViewById(R.id.title);
		
		tx_all = (TextView)findViewById(R.id.text_full);
		tx_all_info = (TextView)findViewById(R.id.info_full);
		tx_ads = (TextView)findViewById(R.id.text_ads);
		tx_music = (TextView)findViewById(R.id.text_musics);
		tx_timer = (TextView)findViewById(R.id.text_timer);
		tx_sm = (TextView)findViewById(R.id.text_sm);
		
		bt_all = (TextView)findViewById(R.id.buy_full);
		bt_ads = (TextView)findViewById(R.id.buy_ads);
		bt_music = (TextView)findViewById(R.id.buy_musics);
		bt_timer = (TextView)findViewById(R.id.buy_timer);
		bt_sm = (TextView)findViewById(R.id.buy_sm);
		
		ch_all = (TextView)findViewById(R.id.check_full);
		ch_ads = (TextView)findViewById(R.id.check_ads);
		ch_music = (TextView)findViewById(R.id.check_musics);
		ch_timer = (TextView)findViewById(R.id.check_timer);
		ch_sm = (TextView)findViewById(R.id.check_sm);

		bt_all.setOnClickListener(this);
		bt_ads.setOnClickListener(this);
		bt_music.setOnClickListener(this);
		bt_timer.setOnClickListener(this);
		bt_sm.setOnClickListener(this);
		
		// Puts the names of ads, libs, timer and sleep, in that order, into the bundle
		// description. The format string needs four placeholders in this order.
		tx_all_info.setText(String.format(context.getString(R.string.buy_full_info), 
				context.getString(R.string.buy_ads),
				context.getString(R.string.buy_libs),
				context.getString(R.string.buy_timer),
				context.getString(R.string.buy_sleep_m)));
		
		// The value 6 falls to the default branch of both switches, so the title is hidden and the
		// full bundle row is highlighted.
		setType(6);
		updateItems();
	}
	
	/**
	 * Type 2 shows the sleep title and type 3 shows the timer title. Any other value hides the
	 * title. The same value then picks the highlighted row.
	 */
	public void setType(int type) {
		switch(type) {
		case 2: {
			title.setVisibility(VISIBLE);
			title.setText(R.string.sleep);
		} break;
		
		case 3: {
			title.setVisibility(VISIBLE);
			title.setText(R.string.timer);
		} break;
		
		default: {
			title.setVisibility(GONE); 
		}
		}
		
		selectItem(type);
	}
	
	/**
	 * Matches the clicked view by identity to one of the five buy buttons and starts a purchase of
	 * that item's product id, taken from string resources. Other views are ignored.
	 */
	public void onClick(View v) {
		
		if (v == bt_all) {
			Home.BuyLib.buy(getContext().getString(R.string.buy_item_full));
			return;
		}
		if (v == bt_timer) {
			Home.BuyLib.buy(getContext().getString(R.string.buy_item_timer)); 
			return;
		}
		if (v == bt_sm) {
			Home.BuyLib.buy(getContext().getString(R.string.buy_item_sleep));
			return;
		}
		if (v == bt_music) {
			Home.BuyLib.buy(getContext().getString(R.string.buy_item_music));
			return;
		}
		if (v == bt_ads) {
			Home.BuyLib.buy(getContext().getString(R.string.buy_item_noads));
			return;
		}
	}
	
	/**
	 * Maps 0 to ads, 1 to music, 2 to the sleep item and 3 to the timer. Any other value maps to
	 * the full bundle. It only sets one row's color and does not reset rows colored by earlier
	 * calls.
	 */
	public void selectItem(int val) {
		switch(val) {
		case 0: tx_ads.setTextColor(color); break;
		case 1: tx_music.setTextColor(color); break;
			
		case 2: tx_sm.setTextColor(color); break;
		case 3: tx_timer.setTextColor(color); break;
			
		default: tx_all.setTextColor(color);
		}
	}
	
	/**
	 * For each item, shows the buy button and hides the check mark while it is locked, and does
	 * the reverse once it is unlocked. It reads only the static BaseData flags, so call it again
	 * after they change.
	 */
	public void updateItems() {
		if (!BaseData.unlock_timer) {
			bt_timer.setVisibility(VISIBLE);
			ch_timer.setVisibility(GONE);
		}
		else {
			bt_timer.setVisibility(GONE);
			ch_timer.setVisibility(VISIBLE);
		}
		
		if (!BaseData.unlock_sleep_m) {
			bt_sm.setVisibility(VISIBLE);
			ch_sm.setVisibility(GONE);
		}
		else {
			bt_sm.setVisibility(GONE);
			ch_sm.setVisibility(VISIBLE);
		}
		if (!BaseData.unlock_music) {
			bt_music.setVisibility(VISIBLE);
			ch_music.setVisibility(GONE);
		}
		else {
			bt_music.setVisibility(GONE);
			ch_music.setVisibility(VISIBLE);
		}
		if (!BaseData.unlock_noads) {
			bt_ads.setVisibility(VISIBLE);
			ch_ads.setVisibility(GONE);
		}
		else {
			bt_ads.setVisibility(GONE);
			ch_ads.setVisibility(VISIBLE);
		}

		// The bundle counts as owned only when all four items are unlocked. Example: timer, sleep
		// and music unlocked but ads locked still shows the bundle's buy button.
		if (BaseData.unlock_timer && BaseData.unlock_sleep_m 
				&& BaseData.unlock_music && BaseData.unlock_noads) {
			bt_all.setVisibility(GONE);
			ch_all.setVisibility(VISIBLE);
		} else {
			bt_all.setVisibility(VISIBLE);
			ch_all.setVisibility(GONE);
		}
	}

	/**
	 * Billing callback. It does not refresh the rows itself; it only forwards UpdateItemBuy to the
	 * host listener, if one is set.
	 */
	@Override
	public void updateItemsStatus() {
		if (listener != null)
			listener.onEvent(EventType.UpdateItemBuy);
	}
}
