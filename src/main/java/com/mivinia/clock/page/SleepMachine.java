/*
 * Shows a sleep-sound page that plays a list of sounds in turn until a chosen number of minutes
 * passes, then stops itself. The page holds a minutes picker, a music-stream volume bar and a
 * start/stop button. The playlist and the running player are static, so they outlive the page, and
 * a new page picks them up. Starting creates a PlaySleepMashine task: its background loop only
 * waits for the end time, while MediaPlayer completions chain to the next sound. Sound names
 * return to the page through onProgressUpdate, and a null name makes the page run its stop path,
 * which cancels the task.
 */
package com.mivinia.clock.page;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinia.clock.AppNotification;
import com.mivinia.clock.DeviceControls;
import com.mivinia.clock.Home;
import com.mivinia.clock.components.NumberPicker;
import com.mivinia.clock.components.NumberPickerHor;
import com.mivinia.clock.data.Converter;
import com.mivinia.clock.menu.EventType;
import com.mivinia.clock.menu.OnEventListener;
import com.mivinia.clock.menu.OnSelectListener;
import com.mivinia.clock.menu.PopapItemType;
import com.mivinia.clock.popaps.EditSound;
import com.mivinia.libs.analytics.Analytics;
import com.vallarel.clock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SleepMachine extends LinearLayout
								 implements View.OnClickListener,
								 			View.OnTouchListener,
								 			NumberPicker.OnChangedListener,
								 			SeekBar.OnSeekBarChangeListener {
	  
	private LinearLayout sound_line;
	private TextView sound;
	/**
	 * Shared by every instance and by the player task, which indexes it on each new sound; entries
	 * are Integer raw resource ids or String paths.
	 */
	private static List<Object> play_list = new ArrayList<Object>();
	private NumberPickerHor res_time;
	private LinearLayout button;
	private TextView bt_icon;
	/**
	 * True while the button shows the stop icon, that is while a player task runs.
	 */
	private boolean status = false;
	private OnSelectListener listener;
	private OnEventListener elistener;
	private SeekBar volume;
	private AudioManager am = null;
	/**
	 * Button size captured on ACTION_DOWN, used to tell whether a move has left the button.
	 */
	private int w=0;
	private int h=0;
	
	public SleepMachine(Context context) {
		super(context);
		// The hosting context must implement both listener interfaces, or these casts throw
		// ClassCastException.
		listener = (OnSelectListener) context;
		elistener = (OnEventListener) context;
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (Home.isLandscape(context)){
			Home.time_base.setVisibility(View.INVISIBLE);
		} else {
			setBackgroundColor(Color.parseColor("#212020"));
		}

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.sleep, this, true);
		sound_line = (LinearLayout)findViewById(R.id.sound_line);
		sound = (TextView)findViewById(R.id.sound);
		sound_line.setOnClickListener(this);
		res_time = (NumberPickerHor)findViewById(R.id.time);
		button = (LinearLayout)findViewById(R.id.button);
		bt_icon = (TextView)findViewById(R.id.button_icon);
		res_time.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		// Minutes from 1 to 180; 180 minutes is 10,800,000 ms, so the int product in the task
		// constructor stays well inside int range.
		res_time.setRange(1, 180);
		res_time.setCurrent(Settings.getSMTime());
		res_time.setOnChangeListener(this);
		volume = (SeekBar) findViewById(R.id.volume);
		volume.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The progress is set before the listener is attached, so this does not trigger
		// onProgressChanged.
		volume.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume.setOnSeekBarChangeListener(this);
		button.setOnTouchListener(this);
		if (play_list!=null&&play_list.size()>0) setList(play_list);
		// A player still running from an earlier page is adopted here, so the button shows the
		// stop state and the current sound name, and the player updates this page.
		if (playSM!=null){
			playSM.sleepMachine = this;
			updateSound(playSM.getCurrentSound());
			status = true;
			pressButton(status);
		}
	}

	@Override
	public void onClick(View v) {
		// Logged on every click, including those ignored below while playing.
		Analytics.event("SleepMachineViewController", "Select Music");
		// The playlist can only be edited while stopped; the popup works on the shared list handed
		// over here.
		if (!status){
			if (v==sound_line){
				if (listener!=null){
					EditSound.setCurrentList(play_list);
					listener.onSelected(PopapItemType.SelectMusicSM);
				}
			}
		}
	}
	
	/**
	 * Acts as a press-and-release button: the toggle fires on ACTION_UP only if the press was not
	 * dropped by moving out, and returning true consumes every event so the view's own click
	 * handling never runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int act = event.getAction();
	    if (v==button){
			switch (act) {
				case MotionEvent.ACTION_DOWN:
					w = v.getWidth();
					h = v.getHeight();
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_UP:
					if (v.isPressed()) pressButton(!status);
					v.setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE: 
					// release the press once the finger leaves the button bounds
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Coordinates are relative to the view, so x<=0 or x>w is outside; a zero size
					// from a missed ACTION_DOWN also drops the press.
					if (w<=0||h<=0||x<=0||y<=0||w<x||h<y) v.setPressed(false);
					break; 
			}
	    } else if (v==volume){
	    	
	    }
		return true;
	}
	
	
	/**
	 * Switches between playing and stopped; with an empty playlist the state is left as is and the
	 * host is asked for the no-sounds popup. The task also calls this with false when time runs
	 * out or a sound cannot be opened.
	 */
	public void pressButton(boolean tr){
		if (play_list!=null&&play_list.size()>0){	
			status = tr;
			if (status){
				bt_icon.setBackgroundResource(R.drawable.icon_stop);
			} else {
				bt_icon.setBackgroundResource(R.drawable.icon_start);
			}
			res_time.setEnabled(!status);
			if (status) {
				// An existing task adopted by the constructor is kept, so its end time is
				// unchanged; only a missing task is created here.
				if (playSM==null) playSM = new PlaySleepMashine(getContext().getApplicationContext(), this, res_time.getCurrent());
				if (elistener!=null) elistener.onEvent(EventType.SMStart);
				Analytics.event("SleepMachineViewController", "Play");
				Analytics.data("SleepMachine start time", Converter.getStartTime());
				Analytics.data("SleepMachine duration min", res_time.getCurrent());
			} else {
				// cancel ends the background loop within one 300 ms poll and releases the player;
				// clearing the static lets the next start build a new task.
				if (playSM!=null) playSM.cancel();
				playSM = null;
				if (elistener!=null) elistener.onEvent(EventType.SMStop);
				Analytics.event("SleepMachineViewController", "Stop");
				AppNotification nt = AppNotification.getInstance(getContext());
				// Removes the now-playing notification posted by updateSound.
				nt.clearAllNotification();
			}
		} else {
			if (listener!=null) listener.onSelected(PopapItemType.NoSounds);
		}
	}
			
	/**
	 * Copies the given list into the shared playlist and shows its first entry; a null or empty
	 * list only resets the label and leaves the previous playlist in place.
	 */
	public void setList(List<Object> val){
		if (val!=null&&val.size()>0) {
			play_list = new ArrayList<Object>(val);
		    sound.setText(getNameRingtone(play_list.get(0)));
		}else sound.setText(R.string.select_ringtone);
	}
	
	/**
	 * Runs on the UI thread via onProgressUpdate; notification id 1 is reused, so each new sound
	 * replaces the previous notice.
	 */
	private void updateSound(String val){
		sound.setText(val);
		AppNotification nt = AppNotification.getInstance(getContext());
		nt.showNotification(1, val);
	}
	
	/**
	 * Integers are raw sound resource ids mapped to a name string through EditSound; strings are
	 * file paths, so /x/rain.mp3 gives rain.mp3; anything else gives the select-ringtone text.
	 */
	public String getNameRingtone(Object val){
		String res = getContext().getString(R.string.select_ringtone);
		if (val instanceof Integer){
			res = getResources().getString(EditSound.getSleepRawString((Integer)val));
		}else if (val instanceof String){
			File snd = new File((String)val);
			res = snd.getName();
		}
		return res;
	}
	
	/**
	 * The single running player shared across pages, or null when stopped.
	 */
	public static PlaySleepMashine playSM = null;

    public static class PlaySleepMashine extends AsyncTask<Void,String,Boolean> {
    	private long stopTime = -1;
        private Context context;
    	private String currentSound = "";
    	private SleepMachine sleepMachine;
    	private MediaPlayer mp = null;
    	private boolean tr_pause = false;
    	/**
    	 * Index of the sound now playing; starting at -1 makes the first nextPlay pick index 0.
    	 */
    	private int number = -1;

        public PlaySleepMashine(Context context, SleepMachine sleepMachine, int delta) {
            this.context = context;
            this.sleepMachine = sleepMachine;
           // For example, delta 30 gives now plus 1,800,000 ms.
           stopTime = System.currentTimeMillis() + delta*60*1000;
            // A newly built task is not yet running, so construction starts it; callers must not
            // call execute again.
            if(getStatus() != Status.RUNNING ){
                this.execute();
            }
        }
        
        public synchronized String getCurrentSound(){
        	return currentSound;
        }
        
        /**
         * Remaining whole seconds, so 90,500 ms left gives 90; -1 once the end passes or after
         * cancel, which is what ends the wait loop.
         */
        public synchronized int getDeltaTime(){
    		long time =System.currentTimeMillis();
    		if (stopTime>time) return (int) ((stopTime-time)/1000); else return -1;
        }
        
        /**
         * An overload distinct from AsyncTask.cancel(boolean): setting stopTime to -1 stops the
         * loop and makes later completions start nothing, then the player is released. A second
         * call only repeats the release of an already null player.
         */
        public void cancel(){
        	stopTime = -1;
        	stopSM();
        	// publishProgress with no values reaches onProgressUpdate with an empty array, which
        	// leaves the UI alone; the end by itself publishes null, which stops the page.
        	publishProgress();
			super.onCancelled();
		}
        
        public void setPause(boolean val){
        	// Acts only on a change of state, pausing or resuming the current player.
        	if (tr_pause!=val){
        		tr_pause=val;
            	if (mp!=null){
            		if (tr_pause) mp.pause(); else mp.start();
            	}
        	}
        }

        @Override
        protected Boolean doInBackground(Void... params) {
     		nextPlay();
    		// Polls every 300 ms; an interrupted sleep is ignored.
    		while (getDeltaTime()>=0) {
    			try {
        			Thread.sleep(300);
    			} catch (Exception e) {}	
    		}
    		// Only a real timeout reaches here with stopTime positive; a user stop has already set
    		// it to -1 and skips this block.
    		if (stopTime>0&&stopTime<=System.currentTimeMillis()) {
    			Analytics.event("SleepMachineViewController", "AutoStop");
    			// Null makes the page run pressButton(false) on the UI thread, which cancels this
    			// task and clears playSM.
    			publishProgress((String) null);
    			// Device volume is restored through DeviceControls only while the app is in the
    			// background.
    			if (Home.isBackground){
    				DeviceControls devicecontrols = DeviceControls.getInstance(context);
    				devicecontrols.establishDeviceVolume();
    			}
    		}
    		// Releases the player at the end of every run, whether or not a page handled the stop.
    		cancel();
            return null;
        }        
        @Override
        protected void onPreExecute(){ 
            super.onPreExecute(); 
        } 

        @Override
        protected void onProgressUpdate(String... progress) {
			if (progress!=null&&progress.length>0) 
				if (progress[0]!=null) sleepMachine.updateSound(progress[0]); else sleepMachine.pressButton(false);
        }
        
        /**
         * Runs once from the background thread and then from each completion; synchronizing with
         * stopSM keeps a release and a new create from interleaving. The index wraps, so with
         * three sounds index 2 is followed by 0.
         */
        private synchronized void nextPlay(){
             // A completion that comes after cancel starts nothing.
             if (stopTime == -1) return;
             try {
             	number++;
             	if (number>=play_list.size()) number=0;
				Object sound = play_list.get(number);
             	currentSound = sleepMachine.getNameRingtone(sound);
             	publishProgress(currentSound);
             	// The old player is released after the new name is published and before the next
             	// one is created.
             	stopSM();
             	if (sound instanceof Integer){
             		mp = MediaPlayer.create(context, (Integer) sound);
             	}else if (sound instanceof String){
             		mp = MediaPlayer.create(context, Uri.parse((String) sound));
             	}
             	// MediaPlayer.create returns null when the source cannot be opened. The
             	// NullPointerException that follows is caught, and the page stops.
             	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {					
					@Override
					public void onCompletion(MediaPlayer mp) {
						nextPlay();
					}
				});
             	// Relative player volume at full; loudness follows the music stream set by the
             	// bar.
             	mp.setVolume(1.0f, 1.0f);
				mp.start();
			} catch (IllegalArgumentException e) {	
			} catch (IllegalStateException e) {
			} catch (NullPointerException e) {
				publishProgress((String) null);
			}
        }
        
        private synchronized void stopSM() {
        	if (mp!=null) mp.release();
        	mp=null;
        }
    }

	/**
	 * Saves the minutes for later starts; a running task keeps the stopTime it was built with, and
	 * save errors are ignored.
	 */
	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		if (picker==res_time) {
			Analytics.event("SleepMachineViewController", "Duration");
			try {
				Settings.setSMTime(newVal);
			} catch (Exception e) {}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		volume.setProgress(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (am!=null) DeviceControls.getInstance(getContext()).setAppVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
