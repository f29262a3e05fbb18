/*
 * Adapts a list of alarms to rows, reusing an AlarmItem view when one is recycled. Each row gets
 * its alarm together with its position.
 */
package com.mivinia.clock.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivinia.clock.data.Alarm;

import java.util.List;

/**
 * One AlarmItem row per alarm; the row's id is the alarm's index in the list.
 */
public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<Alarm> list;
	
	public ListAdapter(Context context, List<Alarm> list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		// A null list counts as empty, though getItem and getView still expect a list.
		return list == null ? 0 : list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of any other type is replaced by a new row.
		AlarmItem item = convertView instanceof AlarmItem ? (AlarmItem)convertView : new AlarmItem(context);
		item.setData(list.get(position), position);
		return item;
	}
}
