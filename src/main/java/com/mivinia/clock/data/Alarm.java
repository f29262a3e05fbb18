/*
 * Holds one alarm's settings as a serializable record: time of day in minutes, an on switch,
 * snooze and vibrate flags, seven day flags and a label, plus a ringtone kept either as a file
 * path or as a raw resource id.
 */
package com.mivinia.clock.data;

import com.vallarel.clock.R;

import java.io.Serializable;

public class Alarm implements Serializable {
	private static final long serialVersionUID = 2L;
	
	/**
	 * Minutes after midnight; 480 is 08:00.
	 */
	private int time = 480;
	private boolean activate = true;
	private boolean snooze = false; 
	private boolean vibrate = false;
	private boolean days[] = {false, false, false, false, false, false, false};
	private String label = "";
	private String rington = "";
	private int resrington = R.raw.digital_beep;
	
	public void setTime(int val) {
		this.time = val;
	}
	
	public void setActivate(boolean val) {
		this.activate = val;
	}
	
	public void setDays(boolean[] val) {
		this.days = val;
	}
	
	public void setLabel(String val) {
		this.label = val;
	}
	
	/**
	 * A String selects a path and sets the id to -1, an Integer selects a resource id and clears
	 * the path; any other type leaves both unchanged.
	 */
	public void setRingtone(Object val) {
		if (val instanceof String) {
			this.resrington = -1;
			this.rington = (String)val;
		}
		else if (val instanceof Integer) {
			this.rington = null;
			this.resrington = ((Integer)val).intValue();
		}
	}
	
	public void setSnooze(boolean val) { 
		this.snooze = val;
	}
	
	public void setVibrate(boolean val) {
		this.vibrate = val;
	}
	
	
	public int getTime() {
		// Only one day is taken off, so 1500 becomes 60, and the stored field itself is changed by
		// this read.
		if (time > 24*60) time -= 24*60;
		return time;
	}
	
	public boolean getActivate() {
		return activate;
	}
	
	public boolean[] getDays() {
		return days;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Object getRingtone() {
		if (rington==null || rington.equals("")) 
			return resrington;
		else
			return rington;
	}
	
	public boolean getSnooze() { 
		return snooze;
	}
	
	public boolean getVibrate() {
		return vibrate;
	}
	
	
	public boolean isDays(int num) {
		return days[num];
	}
	
	public boolean isNeverDays() {
		
		return !days[0] && !days[1] && !days[2] && !days[3] &&
				!days[4] && !days[5] && !days[6]; 
	}
	
 
	
}
