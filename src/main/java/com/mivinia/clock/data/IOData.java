/*
 * Keeps the alarm history as one serialized ListAlarm in a file under the app cache directory,
 * rewriting the whole file after each change. The constructor writes an empty list when the file
 * is missing; otherwise history stays null until readData runs, so it must be called before
 * getHistory or addHistory.
 */
package com.mivinia.clock.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOData {
	private String path = "/sdcard/BedsideAlarmClock/";
	private String file = "AlarmList.bin";
	
	
	private ListAlarm history = null;
	
	public IOData(Context con) {
		path = con.getCacheDir().getPath();
		
		File f = new File(path+file);
		if (!f.exists()) {
			try {
				f.createNewFile();
				
				writeData();
			} catch (IOException e) {}
		}
		
	}
	
	public ListAlarm getHistory() {
		return history;
	}
	
	public void setHistory(ListAlarm val) {
		history = val;
		writeData();
	}
	
	public void addHistory(Alarm val) {
		history.addAlarm(val);
		writeData();
	}
	
	
	public void readData() {
		  try{
	            FileInputStream fis = new FileInputStream(path+file);
	            ObjectInputStream oin = new ObjectInputStream(fis);
	            // Any read or cast failure, such as an empty or corrupt file, leaves a new empty
	            // list.
	            history = (ListAlarm)oin.readObject();
	            oin.close();
	             
	        }catch(Exception e) {
	        	history = new ListAlarm();
	        }
	}
	
	public void writeData() {
		try {
	         FileOutputStream fos = new FileOutputStream(path+file);
	         ObjectOutputStream oos = new ObjectOutputStream(fos);
	         

	         // A null history is written as an empty list, so a successful write always leaves a
	         // ListAlarm in the file.
	         if (history==null) history = new ListAlarm();
	         oos.writeObject(history);
	         oos.flush();
	         oos.close();
			
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {}
          
	}
}
