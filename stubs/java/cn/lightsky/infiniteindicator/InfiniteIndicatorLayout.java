// Small replacement for the InfiniteIndicator library's InfiniteIndicatorLayout, written from
// its callers: a ViewPager of slider pages, turning pages on a timer. No page dots are drawn.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

/**
 * Once startAutoScroll runs, advances one page every three seconds, jumping from the last page
 * back to page 0 with setCurrentItem, and keeps rescheduling itself even with one slider until
 * stopAutoScroll removes the pending step.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

	public enum IndicatorPosition { Center_Bottom }

	private static final long SCROLL_INTERVAL_MS = 3000;

	private final List<BaseSliderView> mSliders = new ArrayList<>();
	private final ViewPager mPager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size());
			}
			mHandler.postDelayed(this, SCROLL_INTERVAL_MS);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		this(context, null);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mSliders.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = mSliders.get(position).getView();
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mPager.getAdapter().notifyDataSetChanged();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		// Accepted for the callers; there is no indicator to place.
	}

	public void startAutoScroll() {
		mHandler.removeCallbacks(mNextPage);
		mHandler.postDelayed(mNextPage, SCROLL_INTERVAL_MS);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mNextPage);
	}
}
