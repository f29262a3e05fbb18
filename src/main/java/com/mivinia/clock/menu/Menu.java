/*
 * Fills one container with either four tab items or a title bar. showTitle records which set is
 * shown: setTitle swaps in the title and a title background, and selectItem swaps in the tabs and
 * highlights one. The container's parent must be a LinearLayout, since both methods cast it to
 * change the background.
 */
package com.mivinia.clock.menu;

import android.content.Context;
import android.widget.LinearLayout;

import com.vallarel.clock.R;

public class Menu {
	private MenuItem current = null;
	private boolean showTitle = true;
	private LinearLayout _base;
			
	private MenuItem clockItem;
	private MenuItem listItem;
	private MenuItem sleepItem;
	private MenuItem timerItem;
	private MenuTitle title;
	
	public Menu(Context c, LinearLayout base) {
		_base = base;
		
		clockItem = new MenuItem(c, MenuItemType.Clock);
		listItem = new MenuItem(c, MenuItemType.List);
		sleepItem = new MenuItem(c, MenuItemType.SlMachine);
		timerItem = new MenuItem(c, MenuItemType.Timer);
		title = new MenuTitle(c);
	
		// showTitle starts true, so this call builds the tabs and, with nothing current yet,
		// selects the clock tab.
		selectItem(-1);
	}
	
	public void setTitle(String val){
		if (!showTitle) {
			showTitle = true;
			_base.removeAllViews();
			_base.addView(title);
			((LinearLayout)_base.getParent()).setBackgroundResource(R.drawable.title_bg);
			_base.invalidate();
		}
		if (title!=null)
		title.setTitle(val);
	}
	
 	public void selectItem(int n){
 		if (showTitle) { 
			showTitle = false;
 			_base.removeAllViews();
 			((LinearLayout)_base.getParent()).setBackgroundDrawable(null);
 			_base.addView(clockItem);
 			_base.addView(listItem);
 			_base.addView(sleepItem);
 			_base.addView(timerItem);
 			_base.invalidate();
 		}
 		activateItem(n);
 	}
	
	public int getCurrent(){
		if (current!=null)
			return current.getType().getValue();
		return -1;
	}
	
	private void activateItem(int n){
		MenuItem item = null;
		
		// Index 4, the Alarm page value, also highlights the list tab; any other unmapped index
		// keeps the current tab.
		if (n==0) item = clockItem;
		else if (n==1 || n==4) item = listItem;
		else if (n==2) item = sleepItem;
		else if (n==3) item = timerItem;
		else if (current!=null){
			item = current;
		}
		else {
			item = clockItem;
		}
		activateItem(item);
	}
	
	private void activateItem(MenuItem item){
		if (current!=null){
			// The old tab is deselected first, so only one selection bar is visible.
			current.select(false);
		}
		current = item;
		current.select(true);
	}
	public void updateColor(){
		clockItem.updateColor();
		listItem.updateColor();
		sleepItem.updateColor();
		timerItem.updateColor();
	}
	
	public void updateMenuItems(){
		sleepItem.updateType();
		timerItem.updateType();
	}
}
