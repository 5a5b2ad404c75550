/*
 * Checks the map tab. Its map page builds an HTML page with the shops' titles and coordinates in a
 * WebView and routes through a JavaScript bridge named nav. Its list page orders shops, clears the
 * picture of a recycled row, and opens a shop page or a one-shop map. A stored latitude and
 * longitude act as the start of every route, so each route URL begins with FROM_COVENT_ARCADE. The
 * second test calls MapUtils.getMapNavigationHtml directly with empty lists.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import activity.FDCommercialPageActivity;
import activity.FDGoogleMapV3Activity;
import activity.FDMainTabActivity;
import java.util.Collections;
import java.util.List;

import model.CommercialDetailInfo;
import support.AppTestSupport;
import util.MapUtils;
import util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class FDMapFragmentTest {
	/**
	 * Route prefix for the stored start 51.5117,-0.124 in the default English locale; the
	 * destination is appended.
	 */
	private static final String FROM_COVENT_ARCADE = "http://maps.google.com/maps?hl=en&saddr=51.5117,-0.124&daddr=";

	@Test
	public void mapTabShowsTheShopsOnTheMapAndNearestFirstAndOpensRoutes() throws Exception {
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		FDMainTabActivity activity = controller.get();
		// Stored before the map tab is selected, so both its pages see this position.
		SPUtils.put(activity, "latitude", 51.5117f);
		SPUtils.put(activity, "longitude", -0.124f);
		activity.findViewById(R.id.tab_map).performClick();
		FDMapFragment tab = (FDMapFragment) MainTabs.shown(activity.getSupportFragmentManager());

		// the map page: one marker per shop; a tap calls nav with the shop's place
		WebView web = (WebView) MainTabs.shown(tab.getChildFragmentManager()).getView().findViewById(R.id.webview);
		// The page is loaded as data with a base URL, and the wait lasts until Robolectric records
		// such a load.
		AppTestSupport.waitFor("the map page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The titles come in the same order the list page shows below.
		assertTrue(page, page.contains("var titles = [\"Covent Arcade\",\"Regent Row Outlet\",\"Westway Centre\","
				+ "\"Oxfordshire Village\",\"Rive Gauche Galerie\"]"));
		// xs holds latitudes and ys longitudes, index for index with titles; only the first two ys
		// are checked.
		assertTrue(page, page.contains("var xs = [51.5117,51.5154,51.5073,51.8919,48.851], ys = [-0.124,-0.1419,"));
		// callJs finds clickOnAndroid by name and passes the two floats as the page's script
		// would, and they become daddr after the stored start.
		MainTabs.callJs(shadowOf(web).getJavascriptInterface("nav"), "clickOnAndroid", 51.8919f, -1.1563f);
		assertEquals(FROM_COVENT_ARCADE + "51.8919,-1.1563", AppTestSupport.nextStarted(activity).getDataString());

		// the list page: nearest first; a row opens its shop page, its "view on map" the one-shop map
		tab.getView().findViewById(R.id.tv_commercial_list).performClick();
		ListView list = (ListView) MainTabs.shown(tab.getChildFragmentManager()).getView().findViewById(R.id.lv_all_category);
		AppTestSupport.waitFor("the list", () -> list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.commercial_name)).getText()).append(", ");
		}
		assertEquals("Covent Arcade, Regent Row Outlet, Westway Centre, Oxfordshire Village, Rive Gauche Galerie, ", names.toString());
		// a recycled row given a shop without a picture drops the picture it showed
		View recycled = list.getAdapter().getView(0, null, list);
		ImageView picture = (ImageView) recycled.findViewById(R.id.commercial_image);
		// Wait until row 0's real picture replaces the loading_commercial placeholder, so there is
		// a picture to drop.
		AppTestSupport.waitFor("the picture", () -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading_commercial);
		// Item 4 is the last shop; nulling its image on the adapter's own item and rebinding the
		// same view at position 4 must clear the drawable.
		CommercialDetailInfo noPicture = (CommercialDetailInfo) list.getAdapter().getItem(4);
		noPicture.setImage(null);
		list.getAdapter().getView(4, recycled, list);
		assertNull(picture.getDrawable());
		// Covent Arcade at row 0 passes "user" 12, the same value the home grid's Covent Arcade
		// cell passes.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent shopPage = AppTestSupport.nextStarted(activity);
		assertEquals(FDCommercialPageActivity.class.getName(), shopPage.getComponent().getClassName());
		assertEquals(12, shopPage.getIntExtra("user", 0));
		// On these rows collect is the "view on map" button, not a favourite toggle.
		list.getAdapter().getView(1, null, list).findViewById(R.id.collect).performClick();
		Intent viewOnMap = AppTestSupport.nextStarted(activity);
		assertEquals(FDGoogleMapV3Activity.class.getName(), viewOnMap.getComponent().getClassName());

		// The one-shop map is built from the captured intent, so it gets exactly the extras the
		// row set.
		FDGoogleMapV3Activity map = Robolectric.buildActivity(FDGoogleMapV3Activity.class, viewOnMap).setup().get();
		WebView one = (WebView) map.findViewById(R.id.webview);
		String onePage = shadowOf(one).getLastLoadDataWithBaseURL().data;
		assertTrue(onePage, onePage.contains("textContent = \"Regent Row Outlet\"")
				&& onePage.contains("textContent = \"210 Regent Row, London W1B 5TR\""));
		// Here clickOnAndroid takes no arguments; daddr 51.5154,-0.1419 is Regent Row Outlet's
		// place, the second entry of xs and ys.
		MainTabs.callJs(shadowOf(one).getJavascriptInterface("nav"), "clickOnAndroid");
		assertEquals(FROM_COVENT_ARCADE + "51.5154,-0.1419", AppTestSupport.nextStarted(map).getDataString());
		controller.pause().stop().destroy();
	}

	@Test
	public void aMapPageWithNoShopsIsStillBuilt() {
		List<Float> none = Collections.emptyList();
		// Empty coordinate, title and other lists still give a page, with titles as an empty
		// array.
		String page = MapUtils.getMapNavigationHtml(RuntimeEnvironment.getApplication(), none, none, 51.5, -0.1,
				Collections.emptyList(), Collections.emptyList());
		assertTrue(page, page.contains("var titles = []"));
	}
}
