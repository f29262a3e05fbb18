/*
 * Full-screen alert for a ringing alarm or finished timer, shown over the lock screen. The AlarmID
 * extra selects the case: 0 or more is an alarm id and -1 is a timer. onCreate builds the clock
 * and snooze views; onResume loads the alarm's settings (disabling one-shot alarms and scheduling
 * the next) or the timer's, then either resumes a running snooze countdown or starts the ringtone
 * with vibration and a slowly rising volume. Tapping snoozes, the SnoozeTimer's stopSnooze
 * callback rings again, and dragging the slider left finishes the activity. The player, vibrator,
 * id and Show are static, shared across instances and by the static pause and isPlay.
 */
package com.mivinia.clock.alarms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinia.clock.AppNotification;
import com.mivinia.clock.BaseData;
import com.mivinia.clock.DeviceControls;
import com.mivinia.clock.Home;
import com.mivinia.clock.Time;
import com.mivinia.clock.alarms.snooze.SnoozeLabel;
import com.mivinia.clock.alarms.snooze.SnoozeTimer;
import com.mivinia.clock.data.Alarm;
import com.mivinia.clock.data.IOData;
import com.mivinia.clock.data.ListAlarm;
import com.mivinia.clock.page.Settings;
import com.mivinia.clock.page.SleepMachine;
import com.mivinia.libs.analytics.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vallarel.clock.R;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmMessage extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra key for the alarm id; a missing extra reads as -2 in onCreate and -100 in
     * onNewIntent.
     */
    public static final String AlarmID = "ap_al_id";
    
    /**
     * Static so pause, isPlay and VolumeUp reach the current player without an activity reference.
     */
    private static MediaPlayer mp = null;
    /**
     * True from the end of onResume until onStop.
     */
    public static boolean Show = false;
    private static int id = -100;
    private static Vibrator vibro = null;
    
    private LinearLayout body;
    private LinearLayout time_base;
    private RelativeLayout slider_base;
    private RelativeLayout base;
    private TextView slider;

    private Time time;
    private SnoozeTimer snooze_timer;
    private SnoozeLabel snooze_label;
    
    private int snooze_time = 0;
    private boolean snooze_tr = true;
    private boolean vibro_tr = false;
    /**
     * Either an Integer raw resource id or a String URI; startMusic handles each type.
     */
    private Object sound = null;
    private String label = "";
    
    public Timer timer = null;//переменная таймера
    /**
     * Runs on the thread that built the activity, so the 500 ms Timer ticks refresh views on the
     * UI thread rather than the Timer's own thread.
     */
    private Handler handler = new Handler() { 
        public void handleMessage(Message msg) { 
            _updateSnoozeTimer();
        }
    };
    
    /**
     * moving is set only by a touch that starts right of the slider's left edge; close stays true
     * once dismissed so ACTION_UP doesn't snap the slider back.
     */
    private boolean moving = false;
    private boolean close = false;
    private int slide_start_position = 0;
    private int touchStartX = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        Home.font = Typeface.createFromAsset(getAssets(), "PointsFont.ttf");
        Home.font6 = Typeface.createFromAsset(getAssets(), "6PointsFont.ttf");

        // Settings gets this context before Settings.power is read just below.
        Settings.setContext(this);

        if (Settings.power) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Analytics.onCreateApplication(this, BaseData.ANALYTICS_ID, FirebaseAnalytics.getInstance(this));

        setContentView(R.layout.alert);
        
        body = (LinearLayout)findViewById(R.id.body);
        time_base = (LinearLayout)findViewById(R.id.time_base);
        base = (RelativeLayout)findViewById(R.id.base);
        slider_base = (RelativeLayout)findViewById(R.id.slider_base);
        slider = (TextView)findViewById(R.id.slider);
        
        body.setOnClickListener(this);
        slider_base.setOnTouchListener(this);
        
        // The extra is removed after reading; when the activity is recreated,
        // onRestoreInstanceState puts the saved id back.
        id = getIntent().getIntExtra(AlarmID, -2);
        getIntent().removeExtra(AlarmID);
        _updateLayout();
        // Sleep-machine playback is paused for the alert and resumed when the slider closes it.
        if (SleepMachine.playSM != null) {
            SleepMachine.playSM.setPause(true);
        }
    }


    /**
     * Reads storage on each call. If the alarm can't be found, the NullPointerException is
     * swallowed and the defaults stay (snooze on, no vibration, empty label, default beep). A
     * one-shot alarm (isNeverDays) is switched off and written back so it won't ring again.
     */
    private void showAlarmData(int id) {
        if (Home.iodata == null) {
            Home.iodata = new IOData(this.getApplicationContext());
        }            	
        Home.iodata.readData();
        try {
            Alarm a = Home.iodata.getHistory().getAlarm(id);
            snooze_tr = a.getSnooze();
            vibro_tr = a.getVibrate();
            label = a.getLabel();
            sound = a.getRingtone();
            if (snooze_tr) {
                loadSnoozeTime();
            }
            if (a.isNeverDays()) {
                a.setActivate(false);
                ListAlarm la = Home.iodata.getHistory();
                la.updateAlarm(a, id);
                Home.iodata.setHistory(la);
                Home.iodata.writeData();
            }
        } catch (NullPointerException e) {}
    }
    
    private void showTimerData() {
        snooze_tr = false;
        label = getString(R.string.timer);
        sound = R.raw.digital_beep;
    }
    
    /**
     * Creates a fresh Time view each call, while the snooze views are created once and reused; the
     * countdown stays hidden until a snooze starts.
     */
    private void _updateLayout() {
        if (base != null) {
            base.removeAllViews();
        }
        if (time_base != null) {
            time_base.removeAllViews();
        }
        time = new Time(this);
        time_base.addView(time);
        time.showOneTime(true);
        time.update();
        if (snooze_timer == null) {
            snooze_timer = new SnoozeTimer(this) {
                public void stopSnooze() {
                    _stopTimerSnooze();
                }
            };
        }
        base.addView(snooze_timer);
        snooze_timer.setVisibility(View.GONE);
        
        if (snooze_label == null) {
            snooze_label = new SnoozeLabel(this);
        }
        base.addView(snooze_label);
    }
    
    private void loadSnoozeTime() {
        snooze_time = Settings.snoozeTime;
    }
    
    /**
     * Called every 500 ms; the countdown is refreshed only while a snooze is active and showing.
     */
    private void _updateSnoozeTimer() {
        if (snooze_tr && snooze_timer.getVisibility() == View.VISIBLE) {
            snooze_timer.updateTime();
        }
        time.update();
    }

    /**
     * Only a different id above -2 takes over: the current sound and snooze thread stop, and the
     * next onResume loads the new id and starts its tone because mp is now null. For example,
     * alarm 5 arriving while alarm 3 rings switches to 5. A repeat of 3, or the receiver's
     * missing-extra value -5, is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int _id = intent.getIntExtra(AlarmID, -100);
        if (_id != id && _id > -2) {
            id = _id;
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
            if (SnoozeTimer.th_run && snooze_timer != null) {
                snooze_timer.stopThread();
            }
        }
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState); 
        id = savedInstanceState.getInt("current_Alarm_ID");      
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState); 
        outState.putInt("current_Alarm_ID", id);
    }
    
    /**
     * Page choice uses id >= 0 (an alarm). Any other id is logged as the timer page.
     */
    @Override
    public void onStart() {
        Analytics.onStart(this);
        if (id >= 0) {
            Analytics.page(this, "/AlarmAlertViewController");
        } else {
            Analytics.page(this, "/TimerAlertViewController");
        }
        super.onStart();
        // A new Timer on every start, cancelled in onStop; it ticks immediately and then every 500
        // ms.
        timer = new Timer();
        //переопределяем стандартный метод для расписания, в котором будем выполнять действие по таймеру
        //определяем таймер с параметрами: метод который выполняем, время задержки перед началом выполнения, интервал времени для повторного выполнения (ед.= мсек.) 
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(1));
            }
        };
        timer.schedule(timerTask, 0, 500);

        // Notification 3 while a snooze countdown runs, otherwise 0, matching onClick and
        // _stopTimerSnooze.
        AppNotification an = AppNotification.getInstance(this);
        if (SnoozeTimer.th_run) {
            an.showNotification(3);
        } else {
            an.showNotification(0);
        }
    }
    
    @Override
    public void onStop() {
        Analytics.onStop(this);
        Show = false;
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    
    /**
     * Loads data only if nothing is loaded yet. Called after showAlarmData, so it reads the
     * history that call may have just updated. A positive next time is scheduled with its alarm
     * id; otherwise every pending alarm is cleared.
     */
    private void _nextAlarm() {
        if (Home.iodata == null) {
            Home.iodata = new IOData(this.getApplicationContext());
            Home.iodata.readData();
        }
        // вычисляем новое время и ставим следующий будильник
        int nextTime = Home.iodata.getHistory().nextTime();
        int nextId = Home.iodata.getHistory().nextTimeId();
        RingAlarm ringAlarm = RingAlarm.getInstance(this);
        if (nextTime > 0) {
            ringAlarm.setTimeAlarm(nextTime, nextId);
        } else {
            ringAlarm.clearAlarms();
        }
    }

    /**
     * An id below -1, for example -2 from a missing extra, loads no data. It rings with the
     * defaults, falling back to the default beep when sound is null.
     */
    public void onResume() {
        super.onResume();
        
        if (id >= 0) {
            try {
                showAlarmData(id);
            } catch (NullPointerException e) {}
            _nextAlarm();
        } else if (id == -1) {
            showTimerData();
        }
        
        snooze_label.setData(label, snooze_tr);
        
        // SnoozeTimer.th_run is static, so a countdown started earlier is picked up again and the
        // tone isn't restarted; a stored snooze time below 1 is raised to 1.
        if (SnoozeTimer.th_run) {
            snooze_label.setVisibility(View.GONE);
            if (snooze_time < 1) {
                snooze_time = 1;
            }
            snooze_timer.setSnoozeTime(snooze_time);
        } else {
            snooze_timer.setVisibility(View.GONE);
            snooze_label.setVisibility(View.VISIBLE);
            startMusic();
        }
        Show = true;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Back is swallowed, so the slider is the only way to dismiss.
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override 
    public void onDestroy() { 
        Analytics.onDestroyApplication();
        super.onDestroy(); 
    }
    
    /**
     * Vibration starts first. An already playing player is kept, so repeated resumes don't stack
     * players. The progressive tone jumps back to a fixed offset on completion instead of looping
     * from the start; other tones loop. Playback starts quiet at 0.06 and VolumeUp raises it.
     * Failures, including create returning null, are caught and leave the alert silent.
     */
    private void startMusic() {
        startVibro();
        if (mp != null && mp.isPlaying()) {
            return;
        }
        DeviceControls dc = DeviceControls.getInstance(this);
        dc.establishAppAlarmVolume();
        try {
            if (sound == null) {
                sound = R.raw.digital_beep;
            }
            if (sound instanceof Integer) {
                if (((Integer)sound).equals(R.raw.progressive)) {
                    mp = MediaPlayer.create(this, ((Integer)sound).intValue());
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
		                @Override
		                public void onCompletion(MediaPlayer mpp) {
		                    AlarmMessage.mp.seekTo(22944);
		    		        AlarmMessage.mp.start();
		                }
		            });
                } else {
                    mp = MediaPlayer.create(this, ((Integer)sound).intValue());
                    mp.setLooping(true);
                }
            } else if (sound instanceof String) {
                mp = MediaPlayer.create(this, Uri.parse((String)sound));
                // A tone that can't be opened gives way to the default one.
                if (mp == null) mp = MediaPlayer.create(this, R.raw.digital_beep);
                mp.setLooping(true);
            }
            mp.setVolume(0.06f, 0.06f);
            mp.start();
            new VolumeUp();
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {}
    }

    /**
     * Releases the player, restores the device volume changed by establishAppAlarmVolume, and
     * nulls mp so isPlay is false and startMusic builds a new player.
     */
    private void stopMusic() {
        stopVibro();
        if (mp != null) {
            mp.reset();
            mp.release();
            DeviceControls.getInstance(this).establishDeviceVolume();
        }
        mp = null;
    }

    /**
     * In the pattern the first value is an initial delay and the rest alternate vibrate and pause,
     * 500 ms each; repeat index 0 loops it until cancel.
     */
    private void startVibro() {
        if (vibro_tr && vibro == null) {
            vibro = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[]  vibratePattern = {500L, 500L, 500L, 500L, 500L, 500L};
            vibro.vibrate(vibratePattern, 0);
        }
    }
    
    private void stopVibro() {
        if (vibro != null) {
            vibro.cancel();
        }
        vibro = null;
    }

    /**
     * Snoozes only when the alarm allows it and the label is visible, meaning the alarm is ringing
     * rather than already snoozed; a snooze time below 1 is sent as 1.
     */
    public void onClick(View v) {
        if (snooze_tr && snooze_label.getVisibility() == View.VISIBLE) {
            stopMusic();
            snooze_label.setVisibility(View.GONE);
            if (snooze_time < 1) {
                snooze_timer.setSnoozeTime(1);
            } else {
                snooze_timer.setSnoozeTime(snooze_time);
            }
            Analytics.event("AlarmAlertViewController", "Snooze On");
            AppNotification an = AppNotification.getInstance(this);
            an.showNotification(3);
        }
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * SnoozeTimer's stopSnooze callback arrives here when the countdown ends: the label returns
     * and the alarm rings again.
     */
    private void _stopTimerSnooze() {
        AppNotification an = AppNotification.getInstance(this);
        an.showNotification(0);
        Analytics.event("AlarmAlertViewController", "Snooze Off");
        snooze_timer.setVisibility(View.GONE);
        snooze_label.setVisibility(View.VISIBLE);
        startMusic();
    }
    
    /**
     * Starts itself from its constructor; a new task is still pending there, so execute always
     * runs. Every 2 s it adds 0.06 to a volume starting at 0.03 (0.09, 0.15 and so on), stopping
     * after 17 steps, about 34 s, when it reaches 1.05.
     */
    public class VolumeUp extends AsyncTask<Void, Void, Void>{
        private boolean tr = false;

        private float volume = 0.03f;
        
        public VolumeUp() {
            volume = 0.03f;
            tr = true;
            if(getStatus() != Status.RUNNING){
                execute();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                while (tr) {
                    Thread.sleep(2000);
                    publishProgress();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            volume = volume + 0.06f;
            // The step still counts while the player is paused or null, so after a snooze the new
            // player can jump straight to the higher level.
            if (AlarmMessage.mp != null && AlarmMessage.mp.isPlaying()) {
                AlarmMessage.mp.setVolume(volume, volume);
            }
            if (volume >= 1.0f) {
                tr = false;
            }
        }

        @Override
        protected void onCancelled() {
            tr = false;
            if (AlarmMessage.mp != null) {
                AlarmMessage.mp.setVolume(1f, 1f);
            }
            super.onCancelled();
        }
    }

    /**
     * Static pause and resume for other screens; resuming restarts the player and the same looping
     * vibration pattern only where they exist.
     */
    public static void pause(boolean tr) {
        if (tr) {
            if (mp != null) {
                mp.pause();
            }
            if (vibro != null &&  vibro.hasVibrator()) {
                vibro.cancel();
            }
        } else {
            if (mp != null) {
                mp.start();
            }
            if (vibro != null && vibro.hasVibrator()) {
                long[]  vibratePattern = {500L, 500L, 500L, 500L, 500L, 500L};
                vibro.vibrate(vibratePattern, 0);
            }
        }
    }

    public static boolean isPlay() {
        if (mp != null) {
            return mp.isPlaying();
        } else {
            return false;
        }
    }

    // slider
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action keeps MOVE and UP events coming to this listener.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            _downSlider(event.getX());
            break;
            
        case MotionEvent.ACTION_MOVE:
            _moveSlider(event.getX());
            break;
            
        case MotionEvent.ACTION_UP:
            _upSlider();
            break;
            
        default:
        }
        return true;
    }
    
    /**
     * x is relative to slider_base, so a drag starts only when the touch lands right of the
     * slider's current left margin.
     */
    private void _downSlider(float x) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
        slide_start_position = param.leftMargin;
        if (x > slide_start_position) {
            touchStartX = (int)x;
            moving = true;
        }
    }
    private void _moveSlider(float x) {
        if (moving) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
            // The margin follows the finger leftward. Start margin 300 and touch at 350: moving to
            // 100 gives 50, moving to 80 gives 30, which is 40 or less and closes. A rightward
            // drag gives a margin above the start and is ignored.
            param.leftMargin = slide_start_position - (int)(touchStartX - x);
            if (param.leftMargin > slide_start_position) {
                return;
            }
            
            slider.setLayoutParams(param);
            if (param.leftMargin <= 40) {
                if (id >= 0) {
                    Analytics.event("AlarmAlertViewController", "Close");
                } else {
                    Analytics.event("TimerAlertViewController", "Close");
                }
                
                // Close sequence: mark closed so ACTION_UP won't reset the slider, stop the snooze
                // and sound, set id to -1, resume the sleep machine, clear notification 0 and the
                // screen flags, then finish.
                close = true;
                snooze_timer.stopThread();
                stopMusic();
                id = -1;
                if (SleepMachine.playSM != null) {
                    SleepMachine.playSM.setPause(false);
                }
                AppNotification an = AppNotification.getInstance(this);
                an.clearNotification(0);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                finish();
            }
        }
    }
    /**
     * An unfinished drag snaps the slider back to where it started.
     */
    private void _upSlider() {
        if (!close) {
            moving = false;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)slider.getLayoutParams();
            param.leftMargin = slide_start_position;
            slider.setLayoutParams(param);
        }
    }
}
