package com.mivinia.clock.menu;

import android.content.Context;
import android.widget.LinearLayout;

import com.vallarel.clock.R;

/**
 * Swaps a shared container between a title bar and four tab items; showTitle records which is
 * shown.
 */
public class Menu {
	private MenuItem current = null;
	private boolean showTitle = true;
	private LinearLayout _base;
			
	private MenuItem item1;
	private MenuItem item2;
	private MenuItem item3;
	private MenuItem item4;
	private MenuTitle title;
	
	public Menu(Context c, LinearLayout base) {
		_base = base;
		
		item1 = new MenuItem(c, MenuItemType.Clock);
		item2 = new MenuItem(c, MenuItemType.List);
		item3 = new MenuItem(c, MenuItemType.SlMachine);
		item4 = new MenuItem(c, MenuItemType.Timer);
		title = new MenuTitle(c);
	
		// Starts with showTitle true so the first selectItem builds the tab bar.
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
 			_base.addView(item1);
 			_base.addView(item2);
 			_base.addView(item3);
 			_base.addView(item4);
 			_base.invalidate();
 		}
 		actinItem(n);
 	}
	
	public int getCurrent(){
		if (current!=null)
			return current.getType().getValue();
		return -1;
	}
	
	/**
	 * Index 4 maps to the List tab as well as 1; any other index keeps the current tab, or Clock
	 * when none is selected.
	 */
	private void actinItem(int n){
		MenuItem item = null;
		
		if (n==0) item = item1;
		else if (n==1 || n==4) item = item2;
		else if (n==2) item = item3;
		else if (n==3) item = item4;
		else if (current!=null){
			item = current;
		}
		else {
			item = item1;
		}
		actinItem(item);
	}
	
	/**
	 * Deselects the previous tab before selecting the new one, so only one tab shows the marker.
	 */
	private void actinItem(MenuItem item){
		if (current!=null){
			current.select(false);
		}
		current = item;
		current.select(true);
	}
	public void updateColor(){
		item1.updateColor();
		item2.updateColor();
		item3.updateColor();
		item4.updateColor();
	}
	
	public void updateMenuItems(){
		item3.updateType();
		item4.updateType();
	}
}
