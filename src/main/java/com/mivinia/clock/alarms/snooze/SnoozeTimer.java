/*
 * Counts down a snooze period given in minutes and draws it on a ring of 60 ticks with a minute
 * and second readout. setSnoozeTime resets the ring and starts a worker thread that polls the end
 * time until it has passed. At that point the worker either posts a message so that stopSnooze
 * runs on the thread that built the view, when AlarmMessage.Show is set, or starts the
 * AlarmMessage activity itself. The end time, the running flag and the worker thread are static,
 * so all instances share one countdown.
 */
package com.mivinia.clock.alarms.snooze;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.Home;
import com.mivinia.clock.alarms.AlarmMessage;
import com.vallarel.clock.R;

public abstract class SnoozeTimer extends RelativeLayout implements Runnable {
	private Item items[];
	private TextView timeText;
	private RelativeLayout body;
	private int itemCount = 60;
	/**
	 * Cleared to stop the worker loop; each new worker sets it back to true when it starts.
	 */
	public static volatile boolean th_run = false;
	
	private static volatile Thread _th = null;
	private static long time_end = 0;
	
	private int delta = -1;
	private int snooze_time = 0;
	
/**
 * Built with the default constructor, so messages run on the looper of the thread that created the
 * view; code 8 is the only one handled.
 */
private Handler _handler = new Handler() {	 
	    public void handleMessage(Message msg) {
	        if(msg.what==8)
	        	_stopTimer();
	    };
 };
 
	public SnoozeTimer(Context context) {
		super(context, null, R.style.Alert_Snooze);
		
		 LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 li.inflate(R.layout.snooze_timer, this, true);
		 
		  body = (RelativeLayout)findViewById(R.id.body); 
		  timeText = (TextView)findViewById(R.id.time);
		  items = new Item[itemCount];
		  timeText.setTypeface(Home.font);
		  _createCircle();
		 
	}
	
	// Lays out the items in a circle, 6 degrees apart
	private void _createCircle() {
		for(int i=0; i < items.length; i++) {
			items[i] = new Item(getContext());
			// Start and end angles match and the fill is kept, so each tick is simply left turned
			// i*6 degrees about its own centre; 60 ticks at 6 degrees close the full 360.
			RotateAnimation rotateAnimation = new RotateAnimation(i*6, i*6, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(1);
			rotateAnimation.setFillAfter(true);
			items[i].startAnimation(rotateAnimation);
			body.addView(items[i]);
		} 
	}
	
	public void setSnoozeTime(int val) {
		_clearData();
		// Minutes become seconds, so a value of 5 gives 300 seconds, a first delta of 299 and an
		// end time 300000 ms ahead.
		snooze_time = val * 60;
		delta = snooze_time - 1;
		
		if (_th==null) {
			time_end = System.currentTimeMillis() + snooze_time * 1000;
			_th = new Thread(this);
			_th.start();
		}
		else {
			// The old loop ends once _th names the new thread.
			th_run = false;
			_th = new Thread(this);
			_th.start();
		} 
		
		setVisibility(View.VISIBLE);
	}
	
	private void _clearData() {
		snooze_time = 0;
		for(int i=0; i<items.length; i++) 
			items[i].setType(0);
		
	
		items[0].setType(2);
	}
	
	private void _rotate(int val) {
		// Elapsed share of the period scaled to 60 ticks: with snooze_time 300 and val 150, cur is
		// 60*150/300 = 30, so ticks 0 to 29 turn active and tick 30 becomes the cursor.
		int cur = items.length*(snooze_time-val)/snooze_time; 	
		if (cur<0) cur = 0;
		try {
			for(int j=0;j < cur; j++) 
				items[j].setType(1);
		 
			// When val reaches 0, cur equals the array length, every tick is already active, and
			// the index error thrown here is caught, leaving no cursor.
			items[cur].setType(2);	
			body.invalidate();
		}
		catch(ArrayIndexOutOfBoundsException e) {}
			
	}
	
	
	
	public  void run() {
		th_run = true;
		while (th_run && _th == Thread.currentThread()) {
			// Remaining whole seconds are recomputed from the clock on each pass rather than
			// counted down.
			delta = (int)((time_end-System.currentTimeMillis())/1000);
			if (delta <= 0) {
				th_run = false;
				time_end = -1;
				_th = null;
				if (AlarmMessage.Show) {
					_handler.sendEmptyMessage(8);
				} 
				else {
					_startAlarmSnoozeOff();
				}
				
				th_run = false;
			}
		}
	}
	
	private void _startAlarmSnoozeOff() {
		try {
			PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE); 
			KeyguardManager km = (KeyguardManager)getContext().getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock kl = null;
			PowerManager.WakeLock wl = null;
			 
			// The keyguard and wake lock are taken only when the screen is off, and given back once
			// the alert is started.
			if (!pm.isScreenOn()) {
				kl = km.newKeyguardLock("TAG");
				kl.disableKeyguard();
			 
				wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
				wl.acquire();
			}
			_showAlert();
			
			if (wl!=null) wl.release();
			if (kl!=null) kl.reenableKeyguard();
			
			
		}
		catch(Exception e) {
			_showAlert();
		}
	}
	
	public synchronized void stopThread() {
		th_run = false;
		_th = null; 
	}
		
	private void _showAlert() {
		  System.err.println(">>>\t\t_showAlert()");
		   
		  Intent intent = new Intent();
		  intent.setClass(getContext().getApplicationContext(), AlarmMessage.class); 
		  intent.putExtra(AlarmMessage.AlarmID, -2);
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  getContext().getApplicationContext().startActivity(intent); 
		}

		private void _stopTimer() {
			System.err.println(">>>\t\t_stopTimer()");
			_th = null; 
			stopSnooze();
		}
		
		public abstract void stopSnooze();
		
	public synchronized void updateTime() {
		try {
			// When snooze_time is 0 the division inside _rotate throws ArithmeticException, which
			// is dropped after the text has been set.
			int r = delta;
			int m = r / 60;
			int s = r % 60;
			timeText.setText(String.format("%02d:%02d", m, s));
			_rotate(r);
		}
		catch(ArithmeticException e) {}
	}	

}
