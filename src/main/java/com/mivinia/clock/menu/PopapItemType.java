/*
 * Popup codes sent through OnSelectListener; MenuList sends Null before opening a page and About
 * for its about row.
 */
package com.mivinia.clock.menu;

public enum PopapItemType {
	Null(0),
	MoreMenu(1),
	About(2),
	SelectMusicA(3),
	SelectMusicSM(4),
	SelectDaysA(5),
	LabelA(6),
	AlarmMenu(7),
	Delete(8),
	NoSounds(9),
	NoInternet(10),
	WriteExternalStorageRtpDescriptionA(11),
	WriteExternalStorageRtpDescriptionSM(12);


		
	private int value;
	PopapItemType(int value){
		this.value = value;
	}
	public int getValue() { return value; } 
}
