/*
 * Callback the hosting context implements to receive page choices from tabs and popup choices from
 * MenuList.
 */
package com.mivinia.clock.menu;

public interface OnSelectListener {
	abstract public void onSelected(MenuItemType type);
	abstract public void onSelected(PopapItemType type);
}
