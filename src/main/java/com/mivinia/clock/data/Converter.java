/*
 * Formats alarm data as text: day flags into localized or fixed English lists, minute counts into
 * 12 or 24 hour clock strings following Settings.time12Hour, timer seconds into whole minutes, and
 * raw sound ids into their names. All methods are static and keep no state.
 */
package com.mivinia.clock.data;

import android.content.Context;

import com.mivinia.clock.page.Settings;
import com.vallarel.clock.R;

import java.util.Date;

public class Converter {
	/**
	 * Index 0 is Sunday and 1 to 6 run Monday to Saturday; the array must hold at least seven
	 * flags.
	 */
	public static String getStringDays(boolean val[], Context c) {
		// Named presets are tried first; a set matching none falls through to a list, so Monday
		// and Wednesday alone give the localized "Mon" and "Wed" strings joined by a comma and
		// space.
		if (val[1] && val[2] && val[3] && val[4] && val[5] && !val[6] && !val[0]) 
			 return c.getString(R.string.works);
			 
		if (!val[1] && !val[2] && !val[3] && !val[4] && !val[5] && val[6] && val[0]) 
				return c.getString(R.string.weekends);
			 
		if (val[1] && val[2] && val[3] && val[4] && val[5] && val[6] && val[0])  
				return c.getString(R.string.every_day);
			 
		if (!val[1] && !val[2] && !val[3] && !val[4] && !val[5] && !val[6] && !val[0])  
			return c.getString(R.string.never); 
		   
		 
		StringBuffer result = new StringBuffer("");
		for(int i=0; i < 7; i++) {
			if (val[i]) {
				if (!result.toString().equals(""))
					result.append(", ");
			     switch(i) {
			       case 0: 
					result.append(c.getString(R.string.sun));
			    	   break;
				case 1: result.append(c.getString(R.string.mon));
					   break;
				case 2: result.append(c.getString(R.string.tue));
					   break;
				case 3: result.append(c.getString(R.string.wed));
					   break;
				case 4: result.append(c.getString(R.string.thu));
					   break;
				case 5: result.append(c.getString(R.string.fri));
					   break;
				case 6: result.append(c.getString(R.string.sat));
					   break; 
			     }
			}
			
		}
		
		return result.toString();
	}
	
	/**
	 * Takes epoch milliseconds and keeps only the hour and minute in the default time zone before
	 * formatting.
	 */
	public static String getStringAlarm(long val) {
		Date d = new Date(val);
		int m = d.getHours()*60 + d.getMinutes(); 
		return getStringAlarm(m);
	}
	
	public static String getStringAlarm(int val) { 
		int h = val/60, m = val%60;
		String tmp;
		
		// Worked cases: 0 gives 12:00 AM, 570 gives 09:30 AM, 720 gives 12:00 PM and 780 gives
		// 01:00 PM.
		if (Settings.time12Hour) {
			int hh;
			if (h > 12) 
				hh = h - 12;
			else
				hh = h;
			
			if (h < 12 && h > 0) 
				tmp = String.format("%02d:%02d AM", hh, m);
			else
				if (h==0) 
					tmp = String.format("%02d:%02d AM", 12, m);
				else 
					tmp = String.format("%02d:%02d PM", hh, m);
		}
		else 
			tmp = String.format("%02d:%02d", h, m);
		
		return tmp;
	}
	
	
	/**
	 * Seconds become whole minutes rounded toward zero, so 125 gives "02 MIN" and any negative
	 * input gives "00 MIN".
	 */
	public static String getTimerTime(int val) {
		int m = val/60;
		 
		if (m < 0) m = 0;
		return String.format("%02d MIN", m) ;
	}
	
	public static String getStartTime() {
		Date d = new Date();
		return  String.format("%02d:%02d", d.getHours(), d.getMinutes());
		
	}
	
	/**
	 * Always 24 hour, ignoring the setting, so 780 gives "13:00".
	 */
	public static String getStringTimeStat(int val) {
		int h = val/60, m = val%60;
		return String.format("%02d:%02d", h, m);
	}
	
	/**
	 * Uses fixed English abbreviations and shows "Never" only when no flag is set, with no weekday
	 * or weekend presets.
	 */
	public static String getStringDaysStat(boolean val[]) {
		StringBuffer result = new StringBuffer("");
		for(int i=0; i<7; i++) {
			if (val[i]) {
				if (!result.toString().equals(""))
					result.append(", ");
			     switch(i) {
			       case 0: 
					result.append("Sun");
			    	   break;
				case 1: result.append("Mon");
					   break;
				case 2: result.append("Tue");
					   break;
				case 3: result.append("Wed");
					   break;
				case 4: result.append("Thu");
					   break;
				case 5: result.append("Fri");
					   break;
				case 6: result.append("Sat");
					   break; 
			     }
			}
		}
		
		if (result.toString().equals(""))
			result.append("Never"); 
		
		return result.toString();
	}
	
	 /**
	  * Maps each known raw sound id to its resource name; any other id gives an empty string.
	  */
	 public static String getNameSoundStatistic(int id) {
		   String res = "";
		   
		   switch(id) {
		    case R.raw.ambient_forest:
		    	res = "ambient_forest";
		    	break;
		    case R.raw.ambient_sea_coast:
		    	res = "ambient_sea_coast";
		    	break;
		    case R.raw.campfire:
		    	res = "campfire";
		    	break;
		    case R.raw.cuckoo_clock:
		    	res = "cuckoo_clock";
		    	break;
		    case R.raw.digital_beep:
		    	res = "digital_beep";
		    	break;
		    case R.raw.digital_wave:
		    	res = "digital_wave";
		    	break;
		    case R.raw.electronic:
		    	res = "electronic";
		    	break;
		    case R.raw.home_alarm:
		    	res = "home_alarm";
		    	break;
		    case R.raw.lazer_gun:
		    	res = "lazer_gun";
		    	break;
		    case R.raw.morse:
		    	res = "morse";
				break;
		    case R.raw.ocean_waves:
		    	res = "ocean_waves";
		    	break;
		    case R.raw.old_alarm_clock:
		    	res = "old_alarm_clock";
		    	break;
		    case R.raw.orchestra:
		    	res = "orchestra";
		    	break;
		    case R.raw.progressive:
		    	res = "progressive";
		    	break;
		    case R.raw.simple_beep:
		    	res = "simple_beep";
		    	break;
		    case R.raw.siren:
		    	res = "siren";
		    	break;
		    case R.raw.thunderstorm:
		    	res = "thunderstorm";
		    	break;
		    case R.raw.ufo:
		    	res = "ufo";
		    	break;
		    case R.raw.yee_ha:
		    	res = "yee_ha";
		    	break;
		   }
		   
		   return res;
	   }
	
	
	
	
}
