package com.mivinia.clock.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

/**
 * Keeps one process-wide schedule of the next alarm; only one pending broadcast exists at a time
 * because every request uses request code 0.
 */
public class RingAlarm {

    private static RingAlarm rings = null;

    private static int alarmTime = -1;
    private Intent intent = null;
    private Context context = null;



    private static PendingIntent pending = null;
    private static AlarmManager alarmManager = null;

    private static Date date = new Date();

    private RingAlarm(Context con) {
        intent = new Intent(con, AlarmReceiver.class);
        context = con;
        alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The first caller's context is kept for the life of the process; later contexts are ignored.
     */
    public static RingAlarm getInstance(Context con) {
        if (rings == null)
            rings = new RingAlarm(con);
        return rings;
    }

    public static void clearTime() {
        alarmTime = -1;
    }

    public void setTimeAlarm(int next_time, int id) {

        int curTime = getCurrentTime();

        // alarmTime is overwritten before the comparisons, so the two branches below never change it;
        // the next_time argument alone decides what is scheduled.
        alarmTime = next_time;

        if (next_time > curTime && next_time < alarmTime)
            alarmTime = next_time;
        else if (next_time > curTime && alarmTime <= curTime)
            alarmTime = next_time;

        // Times at or before the current minute of today are not scheduled, so a time of day
        // already passed is dropped rather than moved to tomorrow.
        if (alarmTime == -1 || alarmTime <= curTime)
            return;

        long alarmMillis = getLongCurrentDay();
        // alarmTime is minutes after local midnight; for example 450 adds 27,000,000 ms, giving 07:30
        // today.
        alarmMillis += alarmTime * 60000;

        Date alarmtimedate = new Date(alarmMillis);

        // Hours and minutes are set again from alarmTime modulo one day, so a value of 1440 or more
        // keeps the day offset from the add above and only its clock part here.
        alarmtimedate.setHours((alarmTime % 1440) / 60);
        alarmtimedate.setMinutes((alarmTime % 1440) % 60);

        intent = new Intent();
        intent.setAction("com.mivinia.clock.AlarmAlert");
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra(AlarmMessage.AlarmID, id);

        // With the cancel-current flag, any earlier pending broadcast for request code 0 is
        // replaced, so only the newest alarm fires.
        pending = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);

        // From API 23 the idle-allowed variant is needed for the alarm to fire while the device
        // dozes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmtimedate.getTime(), pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmtimedate.getTime(), pending);
        }
    }

    public void clearAlarms() {
        // With no pending intent held, one is built with the alarm action and id -10, so cancel
        // matches a scheduled alarm; the alarm it sets one minute ahead is cancelled right after.
        if (pending == null) {
            this.intent = new Intent();
            intent.setAction("com.mivinia.clock.AlarmAlert");
            intent.setClass(context, AlarmReceiver.class);
            intent.putExtra(AlarmMessage.AlarmID, -10);
            pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pending);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pending);
            }
        }
        alarmManager.cancel(pending);
        alarmTime = -1;

    }




    @SuppressWarnings("deprecation")
    public static long getLongCurrentDay() {
        date.setTime(System.currentTimeMillis());

        // Midnight of the current local day, built from year, month and day.
        Date d = new Date(date.getYear(), date.getMonth(), date.getDate());
        return d.getTime();

    }

    @SuppressWarnings("deprecation")
    public static int getCurrentTime() {
        date.setTime(System.currentTimeMillis());
        // Minutes since local midnight, 0 to 1439; for example 07:30 gives 450.
        return (date.getHours() * 60) + date.getMinutes();

    }


}
