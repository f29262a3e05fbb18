/*
 * Holds alarms in a list kept sorted by ascending time, re-sorted after each add, delete and
 * successful update, and finds the next active alarm that is due from now, set either for that
 * weekday or for no days. nextTime stores the index of that alarm, and nextTimeId then returns it.
 * The index points into the sorted list, so it goes stale after any later change.
 */
package com.mivinia.clock.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListAlarm implements Serializable, Comparator<Alarm>{
	private static final long serialVersionUID = 1L;
	
	private List<Alarm> list = new ArrayList<Alarm>();
	private int nextID=-1;
	
	public ListAlarm() { }
	
	public int size(){
		return list.size();
	}
	
	public Alarm getAlarm(int n){
		if (size()==0)
			return null;
		if (n>=0 && n < size()){
			return list.get(n);
		}
		return null;
	}
	
	public void addAlarm(Alarm val){
		list.add(val);
		Collections.sort(list, this);
	}
	
	public void deleteAlarm(int n){
		list.remove(n);
		Collections.sort(list, this);
	}
	
	public void updateAlarm(Alarm val, int n){
		try {
			list.set(n, val);
			Collections.sort(list, this);
		} catch (IndexOutOfBoundsException e) {}
	}
	
	public int getActiveCount(){
		int len = size();
		int count = 0;
		for (int i=0; i<len; i++){
			if (list.get(i).getActivate())
				count++;
		}
		return count;
	}
	
	public int nextTimeId(){
		return nextID;
	}
	
	public int nextTime(){
		Clock t = new Clock();
		int curTime = t.getTimes();
		int d = t.getDay();
		
		if (list==null)
			return -1;
		
	    int len = list.size();
		// Days are scanned from today (i=0) through the same weekday a week later (i=7); because
		// the list is sorted, the first match on a day is that day's earliest alarm. Example:
		// today is day 5, so i=3 gives day 8-7=1 and returns 3*24*60 plus the alarm's time.
		for (int i=0; i<8; i++) {
			int next_day = d+i;
			if (next_day>=7) 
				next_day-=7;
			for (int n=0; n<len; n++){
				Alarm a = list.get(n);
				if (a.getActivate() && (a.isDays(next_day) || a.isNeverDays())){
					if (i!=0)	{ 
						nextID = n;
						return i*24*60+a.getTime();
					}
					else {
						if (a.getTime()>curTime) { 
							nextID = n;
							return a.getTime();
						}
					}
				}
			}
		}
		return -1;
	}
	
	@Override
	public int compare(Alarm lhs, Alarm rhs) {
		int delta = rhs.getTime()-lhs.getTime();
		if (delta>0) return -1;
		if (delta<0) return 1;
		return 0;
	}

	@Override
	public String toString() {
		return "";
	}

	public List<Alarm> getList() {
		return list;
	}
}
