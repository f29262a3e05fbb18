/*
 * Event codes sent through OnEventListener.onEvent; AlarmItem sends AlarmEnabel when its on/off
 * area is tapped.
 */
package com.mivinia.clock.menu;

public enum EventType {
	AlarmEnabel,
	AlarmDelete,
	AlarmDeleteDialog,
	AlarmEdit,
	AlarmSave,
	AlarmCancel,

	AlarmDaysSave,
	AlarmSoundsSave,
	AlarmLabelSave,
	
	Cansel,
	Exit,
	
	SMSoundsSave,
	SMStart,
	SMStop,
	SMNoSounds,
	
	TimerStart,
	TimerStop,

	SelectColor,
	SelectTimeType,
	SelectPSM,
	
	WriteExternalStorageA,
	WriteExternalStorageSM,
	
	UpdateItemBuy
}
