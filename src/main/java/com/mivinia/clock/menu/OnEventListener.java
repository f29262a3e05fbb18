/*
 * Callback the hosting context implements to receive EventType codes from views such as AlarmItem.
 */
package com.mivinia.clock.menu;

public interface OnEventListener {
	abstract public void onEvent(EventType type);
}
