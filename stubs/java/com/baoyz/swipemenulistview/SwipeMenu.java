// Small replacement for the SwipeMenuListView library's SwipeMenu, written from its caller:
// the items of one row's menu, in the order added (the order gives each item's index).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> mItems = new ArrayList<>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
