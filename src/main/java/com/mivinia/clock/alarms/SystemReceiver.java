/*
 * Responds to system broadcasts so the next alarm stays scheduled and alarm and sleep-machine
 * sound give way to phone calls. On boot and on time or time-zone changes it reads saved data
 * through IOData, asks the history for the next alarm time and id, and has RingAlarm cancel the
 * current alarm and schedule that one. On a phone-state change it registers a call-state listener
 * that pauses AlarmMessage playback and the sleep machine while the phone rings and resumes them
 * when the call ends. Power events do nothing, and any other action is printed.
 */
package com.mivinia.clock.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivinia.clock.data.IOData;
import com.mivinia.clock.page.SleepMachine;

public class SystemReceiver extends BroadcastReceiver {
    /**
     * Static, so a later broadcast can unregister the listener left by an earlier one.
     */
    private static PhoneStateListener phoneStateListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        /* This receiver is triggered for various events, based on android.intent.action-constants. */

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            IOData io = new IOData(context);
            // Data must be read before getHistory is asked for the next time and id.
            io.readData();

            RingAlarm ringAlarm = RingAlarm.getInstance(context);

            // Cancelling first clears the held pending intent and resets the stored alarm time, so
            // setTimeAlarm starts from a clean state.
            ringAlarm.clearAlarms();

            int nextTime = io.getHistory().nextTime();

            int nextId = io.getHistory().nextTimeId();

            ringAlarm.setTimeAlarm(nextTime, nextId);
        }

        else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        {
            // This section handles incoming calls.

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Each phone-state broadcast registers a new listener in place of the earlier one.
            if (phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {

                        case TelephonyManager.CALL_STATE_RINGING: {

                            /* Phone is ringing so pause alarm and sleep machine. */

                            if (SleepMachine.playSM != null) SleepMachine.playSM.setPause(true);
                            AlarmMessage.pause(true);

                            break;
                        }

                        case TelephonyManager.CALL_STATE_IDLE: {

                            /* Phone call ended, so unpause alarm and sleep machine. */

                            AlarmMessage.pause(false);
                            // The sleep machine resumes only if no alarm is sounding, so the two
                            // sounds don't overlap after the call.
                            if (SleepMachine.playSM != null && !AlarmMessage.isPlay()) SleepMachine.playSM.setPause(false);

                            break;
                        }

                        // Other states, such as off-hook during a call, leave the paused state
                        // unchanged.
                        default:
                            break;
                    }
                }
            };

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        /* Power connection changes are ignored. */
        else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
        }
        else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

        }


        /* If the time or date changes, reschedule the next alarm. */

        else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                action.equals(Intent.ACTION_TIME_TICK) ||
                action.equals(Intent.ACTION_TIME_CHANGED)) {

            // The next time and id are read before clearAlarms, so a null in the stored history
            // throws before anything is cancelled, and the existing alarm stays scheduled.
            try {
                IOData io = new IOData(context);
                io.readData();
                RingAlarm ringAlarm = RingAlarm.getInstance(context);
                int nextTime = io.getHistory().nextTime();
                int nextId = io.getHistory().nextTimeId();
                ringAlarm.clearAlarms();
                ringAlarm.setTimeAlarm(nextTime, nextId);
            }
            catch (NullPointerException npEx) {
            }

        }

        else {
            System.out.println();
            System.out.println(">>>>>>   " + action);
            System.out.println();

        }

    }

}
