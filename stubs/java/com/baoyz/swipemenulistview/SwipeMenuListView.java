// Small replacement for the SwipeMenuListView library's list, written from its caller: each
// adapter row is wrapped with its menu buttons, hidden until the row is swiped left (a swipe
// right closes it). Tapping a button closes the menu and calls the listener with the row's
// position and the button's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mListener;
	private final int mSwipeSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** Adapter position of the row whose menu is open; kept so a re-bound row stays open. */
	private int mOpenPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (mDownPosition != INVALID_POSITION && Math.abs(dx) > mSwipeSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				View child = getChildAt(mDownPosition - getFirstVisiblePosition());
				openMenu(dx < 0 && child instanceof Row ? ((Row) child).mPosition : INVALID_POSITION);
				// A swipe is not a tap: the list must not click the row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Opens the menu of the row at this adapter position and closes the others (-1: all). */
	private void openMenu(int position) {
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				Row row = (Row) getChildAt(i);
				row.mMenuView.setVisibility(row.mPosition == position ? VISIBLE : GONE);
			}
		}
	}

	/** One list row: the adapter's view, then the menu buttons. */
	private class Row extends LinearLayout {
		final SwipeMenu mMenu = new SwipeMenu();
		final LinearLayout mMenuView;
		int mPosition;

		Row(Context context) {
			super(context);
			if (mMenuCreator != null) {
				mMenuCreator.create(mMenu);
			}
			mMenuView = new LinearLayout(context);
			mMenuView.setVisibility(GONE);
			for (int i = 0; i < mMenu.mItems.size(); i++) {
				SwipeMenuItem item = mMenu.mItems.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.mBackground);
				button.setText(item.mTitle);
				button.setTextColor(item.mTitleColor);
				if (item.mTitleSize > 0) {
					button.setTextSize(item.mTitleSize);
				}
				button.setCompoundDrawablesWithIntrinsicBounds(0, item.mIcon, 0, 0);
				final int index = i;
				button.setOnClickListener(v -> {
					openMenu(INVALID_POSITION);
					if (mListener != null) {
						mListener.onMenuItemClick(mPosition, mMenu, index);
					}
				});
				mMenuView.addView(button, new LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
			}
		}

		void setRow(View row) {
			if (getChildCount() > 0 && getChildAt(0) == row) {
				return;
			}
			removeAllViews();
			ViewGroup.LayoutParams lp = row.getLayoutParams();
			addView(row, new LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1));
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Wraps each row of the caller's adapter in a Row; data changes go straight to it. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
			row.setRow(mAdapter.getView(position, old, parent));
			row.mPosition = position;
			row.mMenuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
			return row;
		}
	}
}
