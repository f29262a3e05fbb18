/*
 * Wraps a separate Date, built for now or for today at a given hour and minute with zero seconds,
 * and reads hours, minutes, weekday and minutes since midnight from it rather than from the
 * inherited Date state.
 */
package com.mivinia.clock.data;

import java.util.Date;

public class Clock extends Date {
	private static final long serialVersionUID = 3298034L;
	
	private Date date = null;
	 
	public Clock() {
		date = new Date();
	}
	
	public Clock(int h, int m) {
		Date d = new Date();
		date = new Date(d.getYear(), d.getMonth(), d.getDate(), h, m, 0); 
	}
	
	public int getTimes() {
		return date.getHours()*60 + date.getMinutes();
	}
	
	public int getDay() {
		return date.getDay();
	}
	
	public int getHours() {
		return date.getHours();
	}
	
	public int getMinutes() {
		return date.getMinutes();
	}
	
	@Override
	public String toString() {
		return "Clock{H:" + date.getHours() + " ,m:" + date.getMinutes() +
				"}";
	}
	 
}
