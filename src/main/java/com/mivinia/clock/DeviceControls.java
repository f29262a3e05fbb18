package com.mivinia.clock;

import android.content.Context;
import android.media.AudioManager;

import com.mivinia.clock.page.Settings;

/**
 * Switches the music stream between the app's volume and the device's own.
 */
public class DeviceControls {
	private static DeviceControls instance = null;
	private Context context;
	/**
	 * True while the app's volume is applied and the device's own volume is held in Settings.
	 */
	private boolean appVolume = false;
	
	private DeviceControls() {}
	
	public static DeviceControls getInstance(Context c) {
		if (instance == null) instance = new DeviceControls();
		instance.context = c.getApplicationContext();
		return instance;
	}
	
	private AudioManager manager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Saves and applies at once. Flags 0 show no volume panel and play no sound.
	 */
	public void setAppVolume(int val) {
		Settings.saveVolume(val);
		manager().setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);
	}
	
	/**
	 * Keeps the device's music volume, unless the app volume is already set, then sets the app
	 * volume.
	 */
	public void establishAppAlarmVolume() {
		AudioManager am = manager();
		// Only the first call keeps the device volume. A second call would otherwise keep the app
		// volume as the device's and lose the original.
		if (!appVolume) Settings.saveVolumeDev(am.getStreamVolume(AudioManager.STREAM_MUSIC));
		appVolume = true;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, Settings.getVolume(), 0);
	}
	
	/**
	 * Puts back the volume kept by establishAppAlarmVolume.
	 */
	public void establishDeviceVolume() {
		// Without an earlier establishAppAlarmVolume, this restores whatever Settings.getVolumeDev
		// holds.
		appVolume = false;
		manager().setStreamVolume(AudioManager.STREAM_MUSIC, Settings.getVolumeDev(), 0);
	}
}
