// Small replacement for the SwipeMenuListView library's SwipeMenuItem, written from its caller:
// the look of one menu button (background, width in px, title, title size in sp and colour,
// icon resource).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	Drawable mBackground;
	int mWidth;
	String mTitle;
	int mTitleSize;
	int mTitleColor;
	int mIcon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}
}
