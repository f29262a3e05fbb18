/*
 * Pairs an alarm with its number, -1 when none is given, and creates and keeps a default Alarm on
 * first read when none was set.
 */
package com.mivinia.clock.data;

public class CurrentAlarm {
	private Alarm alarm = null;
	private int number = -1;
	
	public CurrentAlarm () {
		
	}
	
	public CurrentAlarm (Alarm val, int num) {
		alarm = val;
		number = num;
	}
	
	public void setAlarm(Alarm val) {
		alarm = val;
	}
	
	public Alarm getAlarm() {
		if (alarm==null)  
			alarm = new Alarm();
		
		return alarm;
	}
	
	public int getNumber() {
		return number;
	}
}
