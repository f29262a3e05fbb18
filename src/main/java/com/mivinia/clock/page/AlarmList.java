/*
 * Page listing the stored alarms in a ListView, with a centred placeholder text when there are
 * none and a button that adds a new alarm. The list is loaded from Home.iodata at construction and
 * written back each time it is redrawn. A horizontal swipe of more than 200 pixels on either the
 * button or the list asks the host to switch page: right-to-left selects SlMachine and
 * left-to-right selects Clock. Tapping an alarm opens it for editing, and a long press opens the
 * alarm context menu; both first store the chosen alarm and its position in Home.current_alarm.
 */
package com.mivinia.clock.page;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.CurrentAlarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.menu.AlarmItem;
import com.mivinia.clock.menu.ListAdapter;
import com.mivinia.clock.menu.MenuItemType;
import com.mivinia.clock.menu.OnSelectListener;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

public class AlarmList extends LinearLayout implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	private ListView listAlarms = null;
	private IOData data = null;
	private int h = 0;
	private int w = 0;
	/**
	 * True while a touch on the add button still counts as a tap; a swipe or leaving the button
	 * clears it.
	 */
	private boolean press = false;
	private int touchStartX;
	/**
	 * Set once a long press opens the context menu; while it is true, swipes and add-button taps
	 * do not change the page.
	 */
	private boolean show_context_menu = false;
	private OnSelectListener listener;
	
	private ListAlarm list;
	private LinearLayout addButton;
	
	public AlarmList(Context context){
		super(context);

		listener = (OnSelectListener)context;
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		this.setBackgroundColor(Color.parseColor("#212020"));
		
		LayoutInflater mInflater;
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mInflater.inflate(R.layout.alarm_list, this, true);
		
	     
	        addButton = (LinearLayout)findViewById(R.id.button);
	        addButton.setOnTouchListener(this);
	        
	        
		listAlarms = (ListView) findViewById(R.id.list);

	        TextView emptyView = new TextView(context);
	        emptyView.setLayoutParams(
	            new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, 
	                LayoutParams.MATCH_PARENT));
	        emptyView.setTextColor(getContext().getResources().getColor(R.color.text_color));
	        emptyView.setText(R.string.no_alarms);
	        emptyView.setTextSize(30f);
	        emptyView.setVisibility(View.VISIBLE);
	        emptyView.setGravity(Gravity.CENTER);
	        

	        ((ViewGroup)listAlarms.getParent()).addView(emptyView);
	        listAlarms.setEmptyView(emptyView);
	        listAlarms.setOnItemClickListener(this);
	        listAlarms.setOnItemLongClickListener(this);
	        listAlarms.setOnTouchListener(this);
	        
	        data = Home.iodata;
	        list = data.getHistory();
	        
	        showList();

	}
	
	private void showList(){
        listAlarms.setAdapter(new ListAdapter(getContext(), list.getList()));
        // Every redraw also writes the list back to storage, so adding or editing through
        // saveAlarm persists it.
        data.setHistory(list);
	}
	
	/**
	 * An id above -1 replaces the alarm at that position; any negative id appends the alarm.
	 */
	public void saveAlarm(Alarm al, int id){
		
		if(id>-1) list.updateAlarm(al, id);
		else list.addAlarm(al);
		
		showList();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if( v == addButton ){
			switch (event.getAction())
			{

				case MotionEvent.ACTION_DOWN:
					w = addButton.getWidth();
					h = addButton.getHeight();
					v.setPressed(true);
					
					// The start X is kept so MOVE can measure the swipe distance. For example,
					// starting at 500 and moving to 250 gives a difference of 250, which is above
					// 200 and positive, so SlMachine is selected.
					touchStartX = (int)event.getX();
					press = true;
					
					break;
					
				case MotionEvent.ACTION_UP:
					
					Analytics.event("AlarmsListViewController", "New Alarm");
					if(!show_context_menu){
			    			// A release opens the editor for a new alarm only if press survived
			    			// the whole gesture.
			    			if(press&&listener!=null){
			    				listener.onSelected( MenuItemType.Alarm );
			    			}
					}
					
					v.setPressed(false);
					break;

				case MotionEvent.ACTION_MOVE:
					
					int x = (int)event.getX();
					int y = (int)event.getY();
					
					// a horizontal swipe of more than 200px switches to the neighbouring page
					if( Math.abs(touchStartX - x) > 200 ){
						press = false;
						if(!show_context_menu&&(touchStartX - x) > 0){
			    				if(listener!=null){
							listener.onSelected(MenuItemType.SlMachine);
			    				}
						}else if(!show_context_menu&&(touchStartX - x) < 0){
			    				if(listener!=null){
								listener.onSelected(MenuItemType.Clock);
			    				}
						}
					}
					
					// Coordinates are relative to the button, so leaving its bounds, or an
					// unmeasured zero size, cancels both the pressed state and the tap.
					boolean outside = (x>w||y>h||x<=0||y<=0);
					
					if(h<=0||w<=0||outside){
						v.setPressed(false);
						press = false;
					}
				        
					break;
			}
			return true;
		}else if (v == listAlarms) {
			
			// On the list only a swipe is consumed; returning false otherwise lets the ListView
			// scroll and deliver item clicks as usual.
			int x;
			
			switch (event.getAction())
			{

				case MotionEvent.ACTION_DOWN:
					touchStartX = (int)event.getX();
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					x = (int)event.getX();
					if( Math.abs(touchStartX - x) > 200 ){
						press = false;
			    			if(!show_context_menu&&(touchStartX - x) > 0){
			    				if(listener!=null){
									listener.onSelected(MenuItemType.SlMachine);
			    				}
			    			}else if(!show_context_menu&&(touchStartX - x) < 0){
			    				if(listener!=null){
									listener.onSelected(MenuItemType.Clock);
			    				}
			    			}
			    			return true;
					}
					
					break;
			}
		}
		
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(listener!=null){
			
			// Stores the alarm and its position for the menu popup, then returns true so that no
			// item click follows the long press.
			Home.current_alarm = new CurrentAlarm( list.getAlarm(position), position );
			listener.onSelected(PopapItemType.AlarmMenu);
			show_context_menu = true;
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Analytics.event("AlarmsListViewController", "Edit Alarm");
		
		((AlarmItem)view).setPress(true);
		
		if(listener!=null){
			// The position is 0 or more, so AlarmEdit, which takes the CurrentAlarm number as its
			// id, treats this as an edit rather than a new alarm.
			Home.current_alarm = new CurrentAlarm( list.getAlarm(position), position );
			listener.onSelected( MenuItemType.Alarm );
		}
	}

}
