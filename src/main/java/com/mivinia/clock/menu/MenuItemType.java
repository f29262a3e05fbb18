/*
 * Page codes. getValue gives the index that Menu maps to tabs 0 to 4, and FULLMODE is -1.
 */
package com.mivinia.clock.menu;

public enum MenuItemType {
	FULLMODE(-1),
	Clock(0),
	List(1),
	Alarm(4),
	SlMachine(2),
	Timer(3),
	Back(7),
	Settings(5), 
	BuyPage(6), 
	 Collection(8);

	private int value;
	MenuItemType(int value){
		this.value = value;
	}
	public int getValue() { return value; } 
}
