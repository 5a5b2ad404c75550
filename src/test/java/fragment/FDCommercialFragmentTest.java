/*
 * Checks the home tab of the main tabs: the usage line, the slide show, the recommended shop and
 * brand grids, the QR and account buttons, the "more" links and pull-to-refresh. It also checks
 * the failure toasts that each tab shows when no server answers. openHome logs in as the demo
 * client and waits until every home widget has content, and click taps a view and returns the
 * intent of the activity it starts. The failing test stops the server before the tabs open and
 * then visits each tab in turn. For each tab, failed waits for that tab's toasts and state and
 * then resets the toast record for the next tab.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import activity.FDADWebviewActivity;
import activity.FDAccountDetailPageActivity;
import activity.FDBrandDetailPageActivity;
import activity.FDCommercialPageActivity;
import activity.FDMainTabActivity;
import activity.FDQRCodeActivity;
import support.AppTestSupport;

/** The home tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FDCommercialFragmentTest {

	/**
	 * startServer(false) keeps a running server and whatever data it holds; the tests here change
	 * no server data.
	 */
	private static FDMainTabActivity openHome() throws Exception {
		AppTestSupport.startServer(false);
		AppTestSupport.loginAsDemo();
		FDMainTabActivity main = AppTestSupport.open(FDMainTabActivity.class, new Intent());
		// Each of the five checks must hold in one pass: root shown, usage text present, child 0
		// of infinite_anim_circle a ViewPager with at least one page, and the shop grid has laid
		// out a child.
		AppTestSupport.waitFor("the home tab", () -> main.findViewById(R.id.linear_root).getVisibility() == View.VISIBLE
				&& ((TextView) main.findViewById(R.id.tv_appstatu)).length() > 0
				&& ((ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(0) instanceof ViewPager
				&& ((ViewPager) ((ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(0)).getAdapter().getCount() > 0
				&& ((GridView) main.findViewById(R.id.rec_commercial)).getChildCount() > 0);
		return main;
	}

	/**
	 * nextStarted fails after twenty seconds if the tap starts no activity.
	 */
	private static Intent click(FDMainTabActivity main, View view) {
		view.performClick();
		return AppTestSupport.nextStarted(main);
	}

	@Test
	public void homeTabShowsTheServersDataAndOpensEachScreen() throws Exception {
		FDMainTabActivity main = openHome();
		// 2 clients, finished rebates 12.00 + 37.50 + 6.00 + 78.00 = 133.50
		assertEquals("2 HAOSHENG customers, £133.50 saved in total",
				((TextView) main.findViewById(R.id.tv_appstatu)).getText().toString());

		// instantiateItem builds the page view for a position, so each slide can be clicked
		// without scrolling the pager.
		ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
		assertEquals(3, slides.getAdapter().getCount());
		// The three slides link to different screens: slide 0 to a shop page with "user" 11, slide
		// 1 to a brand page with "id" 3, and slide 2 to the web view with a url.
		Intent shop = click(main, (View) slides.getAdapter().instantiateItem(slides, 0));
		assertEquals(FDCommercialPageActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(11, shop.getIntExtra("user", 0));
		Intent brand = click(main, (View) slides.getAdapter().instantiateItem(slides, 1));
		assertEquals(FDBrandDetailPageActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(3, brand.getIntExtra("id", 0));
		Intent web = click(main, (View) slides.getAdapter().instantiateItem(slides, 2));
		assertEquals(FDADWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.rebate-app.example/login/user_agreement/", web.getStringExtra("url"));

		GridView shops = main.findViewById(R.id.rec_commercial);
		// visibleTexts separates every shown text with " | ", so the .* gaps check the order of
		// the three shops while ignoring their other texts.
		assertTrue(AppTestSupport.visibleTexts(shops).matches("Regent Row Outlet .* Covent Arcade .* Oxfordshire Village .*"));
		// Position and id are both 1, the second shop, Covent Arcade, whose page gets "user" 12.
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		shop = AppTestSupport.nextStarted(main);
		assertEquals(FDCommercialPageActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(12, shop.getIntExtra("user", 0));
		GridView brands = main.findViewById(R.id.rec_brand);
		assertEquals(4, brands.getAdapter().getCount()); // recommended: 1, 3, 4, 6
		// Position 2 among the recommended brands 1, 3, 4, 6 is brand 4, the id checked below.
		brands.performItemClick(brands.getChildAt(2), 2, 2);
		brand = AppTestSupport.nextStarted(main);
		assertEquals(FDBrandDetailPageActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(4, brand.getIntExtra("id", 0));

		// a tap is a press, a move and a release: one QR screen
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// All three events use point 5,5 and times of zero, and only the sequence as a whole
			// may start a screen.
			main.findViewById(R.id.qr_code).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		}
		assertEquals(FDQRCodeActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
		// Nothing further was started, so the move or the release did not open a second QR screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(FDAccountDetailPageActivity.class.getName(),
				click(main, main.findViewById(R.id.account)).getComponent().getClassName());

		// "more" of the shops: the map tab, on its list page
		main.findViewById(R.id.more_commercial).performClick();
		// A tag counts as shown only when its fragment exists and is visible.
		AppTestSupport.waitFor("the map tab", () -> shown(main, "mMapFragment"));
		Fragment map = main.getSupportFragmentManager().findFragmentByTag("mMapFragment");
		// The list page is a child of the map tab, so it is looked up in the map fragment's child
		// manager.
		AppTestSupport.waitFor("its list page", () -> {
			Fragment list = map.getChildFragmentManager().findFragmentByTag("mFdMapCommercialListFragment");
			return list != null && list.isVisible();
		});
		main.findViewById(R.id.more_brand).performClick();
		// Both must hold: the brand tab visible and the map tab no longer visible.
		AppTestSupport.waitFor("the brand tab", () -> shown(main, "mBrandFragment") && !shown(main, "mMapFragment"));
	}

	/**
	 * A tag never added gives null and so false.
	 */
	private static boolean shown(FDMainTabActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	@Test
	@Config(qualifiers = "zh")
	public void usageLineInChinese() throws Exception {
		FDMainTabActivity main = openHome();
		// Same count and total as the English line, with the zh qualifier choosing the Chinese
		// wording.
		assertEquals("好省共为2 位用户节省了 £133.50", ((TextView) main.findViewById(R.id.tv_appstatu)).getText().toString());
	}

	@Test
	public void pullingDownReloadsTheLists() throws Exception {
		FDMainTabActivity main = openHome();
		GridView shops = main.findViewById(R.id.rec_commercial), brands = main.findViewById(R.id.rec_brand);
		// The reload is detected by the adapter objects changing, because the server returns the
		// same rows and the counts stay equal.
		ListAdapter shown = shops.getAdapter(), shownBrands = brands.getAdapter();
		ViewGroup layout = main.findViewById(R.id.refresh_view);
		// All events share downTime t and step 10 ms apart; the finger goes from y 10 to 600, a
		// long drag down, then lifts.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
		// Advance the main looper two seconds so work the release posted with a delay runs before
		// the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// each reply builds a new adapter
		AppTestSupport.waitFor("the reloaded lists", () -> shops.getAdapter() != shown && brands.getAdapter() != shownBrands);
		// The reloaded grids hold the same 3 shops and 4 recommended brands as the first load.
		assertEquals(3, shops.getAdapter().getCount());
		assertEquals(4, brands.getAdapter().getCount());
	}

	@Test
	public void withoutTheServerEveryTabHidesItsSpinnerAndSaysItCouldNotLoad() throws Exception {
		// stopServer destroys sServer, so a start must come first; after it nothing answers the
		// tabs' calls.
		AppTestSupport.startServer(false);
		AppTestSupport.stopServer();
		AppTestSupport.loginAsDemo();
		FDMainTabActivity main = AppTestSupport.open(FDMainTabActivity.class, new Intent());
		View home = MainTabs.shown(main.getSupportFragmentManager()).getView();
		// The home tab must show two failure toasts, its root must be shown, and its spinner must
		// be gone.
		failed("the home tab's lists", 2, () -> home.findViewById(R.id.linear_root).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE);

		// the brands and categories pages, each without its watched ids
		main.findViewById(R.id.tab_brand).performClick();
		// The state check is always true, so this waits only for the two toasts.
		failed("the brand tab's pages", 2, () -> true);

		main.findViewById(R.id.tab_map).performClick();
		Fragment map = MainTabs.shown(main.getSupportFragmentManager());
		failed("the map page", 1, () -> true);
		// Switching the map tab to its list page makes that page load and fail on its own.
		map.getView().findViewById(R.id.tv_commercial_list).performClick();
		View list = MainTabs.shown(map.getChildFragmentManager()).getView();
		failed("the map's list page", 1, () -> list.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE);

		main.findViewById(R.id.tab_collection).performClick();
		Fragment collection = MainTabs.shown(main.getSupportFragmentManager());
		// Each child page of the collection tab must hide its spinner, and each must have a view
		// here or the check throws.
		failed("the collection tab's pages", 2, () -> collection.getChildFragmentManager().getFragments().stream()
				.allMatch(f -> f.getView().findViewById(R.id.circleProgressBar).getVisibility() == View.GONE));

		main.findViewById(R.id.tab_order).performClick();
		View orders = MainTabs.shown(main.getSupportFragmentManager()).getView();
		failed("the order tab's lists", 1, () -> orders.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE
				&& orders.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE);
	}

	/** Waits for the pages' state and at least that many failure toasts. */
	private static void failed(String what, int toasts, java.util.function.BooleanSupplier state) {
		// toasts is a lower bound on the toasts since the last reset, so each call starts from
		// zero.
		AppTestSupport.waitFor(what + " to fail", () -> ShadowToast.shownToastCount() >= toasts && state.getAsBoolean());
		// Only the latest toast's text is compared, not each one counted.
		assertEquals("Could not load, please try again", ShadowToast.getTextOfLatestToast());
		// Reset so the next tab's count starts at zero.
		ShadowToast.reset();
	}
}
