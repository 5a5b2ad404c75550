/*
 * Shows the introduction as swipeable pages. onCreate inflates one view per string in PAGES,
 * reveals the start button only on the last page, and hands the fixed list to a PagerAdapter that
 * adds and removes those same views. The start button opens login and finishes this screen, so
 * Back does not return to it.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown on the first launch; the last page's button opens login.
 */
public class FDVPSplashActivity extends Activity implements View.OnClickListener {
	/**
	 * Page order and count come from this array. Adding a string adds a page, and the button moves
	 * to the new last page.
	 */
	private static final int[] PAGES = { R.string.splash_page1, R.string.splash_page2, R.string.splash_page3 };
	private List<View> mPageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vp_splash);
		for (int i = 0; i < PAGES.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.vp_splash_item, null);
			((TextView) page.findViewById(R.id.tv_splash)).setText(PAGES[i]);
			if (i == PAGES.length - 1) {
				View start = page.findViewById(R.id.bt_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(this);
			}
			mPageViews.add(page);
		}
		ViewPager vp_splash = (ViewPager) findViewById(R.id.vp_splash);
		vp_splash.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are matched by the view itself, because instantiateItem returns the view
				// it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPageViews.get(position));
				return mPageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getApplicationContext(), FDLoginActivity.class));
		finish();
	}
}
