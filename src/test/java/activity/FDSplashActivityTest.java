/*
 * Drives the launch screen through three visits. A first launch leads to the paged intro, whose
 * start button opens login. A second launch, with no login stored, goes straight to login, and
 * after the demo login it goes to the main tabs. Each visit opens a fresh splash screen and checks
 * only which activity it asked to start.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDSplashActivityTest {

	@Test
	public void launchOpensIntroThenLoginThenMainTabsOnceAKeyIsStored() {
		Intent intro = launch();
		assertEquals(FDVPSplashActivity.class.getName(), intro.getComponent().getClassName());
		// the intro's last page has the start button: it opens the login screen and closes the intro
		FDVPSplashActivity pages = AppTestSupport.open(FDVPSplashActivity.class, intro);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.vp_splash);
		// Page index 2 is taken as the last page. Each page view carries a start button, since the
		// loop reads it without a null check, so only the visible one is clicked.
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.bt_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertEquals(FDLoginActivity.class.getName(), AppTestSupport.nextStarted(pages).getComponent().getClassName());
		assertTrue(pages.isFinishing());

		assertEquals(FDLoginActivity.class.getName(), launch().getComponent().getClassName());
		AppTestSupport.loginAsDemo();
		assertEquals(FDMainTabActivity.class.getName(), launch().getComponent().getClassName());
	}

	/**
	 * Opens a new splash screen and returns the intent it asked to start; the screen itself is not
	 * kept.
	 */
	private static Intent launch() {
		Activity splash = AppTestSupport.open(FDSplashActivity.class, null);
		return AppTestSupport.nextStarted(splash);
	}
}
