/*
 * Shows a full-screen alert over the lock screen that plays a sound and shows the current time
 * until the user drags a slider to the left edge. onCreate reads the alarm id from the intent
 * extras and builds the layout. onStart starts the sound and a Timer whose task posts to a Handler
 * every 500 ms, so the clock is redrawn on the main thread, and onStop cancels that timer. The
 * player and id are static, so the static pause method and other classes can reach them without an
 * instance. Dismissing stops the sound, restores device volume, clears the notification, resumes
 * the sleep machine and finishes the activity.
 */
package com.mivinia.clock.alarms;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivinia.clock.page.Settings;
import com.mivinia.clock.page.SleepMachine;
import com.mivinia.libs.analytics.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vallarel.clock.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class TimerMessage extends Activity implements View.OnTouchListener {

    /**
     * Intent extra key for the alarm id; a missing extra yields -1, and an id of 0 or more is
     * reported to analytics as an alarm, anything else as a timer.
     */
    public static final String AlarmID = "ap_al_id";
    private TextView slider;
    private RelativeLayout slider_base, base;
    private LinearLayout time_base;

    private SnoozeLabel snooze_label;
    private Time time;
    /**
     * Holds either a raw resource id or a File; startMusic chooses how to build the player from
     * its type.
     */
    private Object sound = R.raw.digital_beep;
    public Timer timer = null;
    /**
     * Created with the activity on the main thread, so messages from the timer thread run the time
     * update on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _updateTime();
        }
    };

    /**
     * Static, so the isPlaying check in startMusic stops a second alert instance from starting
     * another player.
     */
    private static MediaPlayer mediaPlayer = null;
    public static int id = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the alert wake the screen, show over the keyguard and keep the display
        // on while it is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Home.font = Typeface.createFromAsset(getAssets(), "PointsFont.ttf");
        Home.font6 = Typeface.createFromAsset(getAssets(), "6PointsFont.ttf");
        Settings.setContext(this);

        Analytics.onCreateApplication(this, BaseData.ANALYTICS_ID, FirebaseAnalytics.getInstance(this));

        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt(AlarmID, -1);
        // The sound is chosen here so it is set before onStart calls startMusic.
        showTimerData();
        _updateLayout();

        // Inhibit sleep machine if it's playing.
        if (SleepMachine.playSM != null) SleepMachine.playSM.setPause(true);
    }

    private void _updateLayout() {
        setContentView(R.layout.alert);
        time_base = (LinearLayout) findViewById(R.id.time_base);
        base = (RelativeLayout) findViewById(R.id.base);

        slider_base = (RelativeLayout) findViewById(R.id.slider_base);
        slider = (TextView) findViewById(R.id.slider);

        time = new Time(this);
        time.showOneTime(true);
        time.update();
        time_base.addView(time);

        slider_base.setOnTouchListener(this);

        snooze_label = new SnoozeLabel(this);
        snooze_label.setDataTimer();
        base.addView(snooze_label);
    }

    private void showTimerData() {

        sound = R.raw.digital_beep;

    }

    private void _updateTime() {
        time.update();
    }

    @Override
    public void onStart() {
        Analytics.onStart(this);
        Analytics.page(this, id >= 0 ? "/AlarmAlertViewController" : "/TimerAlertViewController");
        super.onStart();
        snooze_label.setVisibility(View.VISIBLE);
        startMusic();

        // A new Timer is made on every start because a cancelled java.util.Timer cannot schedule
        // again; the task runs at once and then every 500 ms.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(1));
            }
        };
        timer.schedule(timerTask, 0, 500);
        // Notification 2 is cleared again when the slider dismisses the alert.
        AppNotification.getInstance(this).showNotification(2);
    }

    @Override
    public void onStop() {
        // Only the clock timer stops here; the sound keeps playing until the slider dismisses the
        // alert.
        if (timer != null)
            timer.cancel();
        Analytics.onStop(this);
        super.onStop();
    }

    private void startMusic() {

        if (mediaPlayer != null && mediaPlayer.isPlaying())
            return;

        // The app's alarm volume is applied before playback; stopMusic restores the device volume.
        DeviceControls.getInstance(this).establishAppAlarmVolume();

        try {
            if (sound instanceof Integer) {
                // This sound plays once, and on completion it seeks to 22,944 ms and restarts, so
                // only the part after that point repeats.
                if (((Integer) sound).equals(R.raw.progressive)) {
                    mediaPlayer = MediaPlayer.create(this, (Integer) sound);
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mpp) {
                                    mediaPlayer.seekTo(22944);
                                    mediaPlayer.setVolume(1f, 1f);
                                    mediaPlayer.start();
                                }
                            });
                } else {
                    mediaPlayer = MediaPlayer.create(this, (Integer) sound);
                    mediaPlayer.setLooping(true);
                }
            } else if (sound instanceof File) {

                mediaPlayer = MediaPlayer.create(this,
                        Uri.parse(((File) sound).getPath()));
                mediaPlayer.setLooping(true);
            }

            // MediaPlayer.create returns null when it can't open the sound, so the
            // NullPointerException caught below leaves the alert showing without sound.
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.start();

        } catch (IllegalArgumentException  | IllegalStateException | NullPointerException e) {
        }
    }

    private void stopMusic() {

        if (mediaPlayer != null) {
            // The player is reset and released so its resources are freed before the reference is
            // dropped.
            mediaPlayer.reset();
            mediaPlayer.release();
            DeviceControls.getInstance(this).establishDeviceVolume();
        }

        // Cleared so startMusic and pause treat the player as absent afterwards.
        mediaPlayer = null;
    }

    /**
     * Back is ignored so the alert can only be closed with the slider.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        Analytics.onDestroyApplication();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * True pauses and false resumes the current player; with no player it does nothing.
     */
    public static void pause(boolean tr) {
        if (tr) {
            if (mediaPlayer != null)
                mediaPlayer.pause();
        } else {
            if (mediaPlayer != null)
                mediaPlayer.start();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _downSlider(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                _upSlider();
                break;
            case MotionEvent.ACTION_MOVE:
                _moveSlider(event.getX());
                break;
            default:
                break;
        }
        // Returning true consumes the down event, which keeps the move and up events coming to
        // this listener.
        return true;
    }

    private boolean moving = false;
    private boolean close = false;
    private int slide_start_position = 0;
    private int touchStartX = 0;

    private void _downSlider(float x) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        slide_start_position = param.leftMargin;

        // A drag starts only when the touch lands to the right of the slider's left margin.
        if (x > slide_start_position) {
            touchStartX = (int) x;
            moving = true;
        }
    }

    private void _moveSlider(float x) {

        if (moving) {

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            // The margin follows the finger: with a start margin of 300 and a touch at 350 moved
            // to 120, the margin becomes 300 - (350 - 120) = 70.
            param.leftMargin = slide_start_position
                    - (int) (touchStartX - x);

            // Dragging right of the starting point is ignored, so the slider only moves left.
            if (param.leftMargin > slide_start_position)
                return;
            slider.setLayoutParams(param);

            // A margin of 40 or less dismisses; from the example, 70 keeps going, while moving the
            // finger on to 80 gives 30 and closes the alert.
            if (param.leftMargin <= 40) {

                if (id >= 0)
                    Analytics.event("AlarmAlertViewController", "Close");
                else
                    Analytics.event("TimerAlertViewController", "Close");
                close = true;
                stopMusic();
                // Resetting the id marks that no alarm alert is showing.
                id = -1;
                // Un-pause sleep machine if it's playing.
                if (SleepMachine.playSM != null) SleepMachine.playSM.setPause(false);
                AppNotification.getInstance(this).clearNotification(2);
                finish();

            }
        }
    }

    private void _upSlider() {
        // After a dismissal the slider is not snapped back; otherwise it returns to its starting
        // margin.
        if (!close) {
            moving = false;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            param.leftMargin = slide_start_position;
            slider.setLayoutParams(param);
        }
    }

}
