// Small replacement for the SwipeMenuListView library's SwipeMenuCreator, written from its
// caller: fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
