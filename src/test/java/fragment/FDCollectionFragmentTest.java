/*
 * Drives the collection tab of the main tabs and checks its two pages, one of watched brands and
 * one of watched shops. Each test opens the tabs with MainTabs.open, selects the tab with select,
 * and finds each page's ListView with list. It then taps row views that row builds and reads them
 * back with texts, names and label. Rows come fresh from the adapter's getView, so a tap acts on
 * the row the adapter builds for that position, not on a view on screen.
 */
package fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import activity.FDMainTabActivity;
import font.CustomFontIcons;
import support.AppTestSupport;
import util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class FDCollectionFragmentTest {

	@Test
	public void collectionTabUnwatchesBrandsAndShopsAndNavigatesToAShop() throws Exception {
		// A fresh server replaces the process, so earlier removals are gone; the
		// startServer(false) inside MainTabs.open then finds it alive and keeps it.
		AppTestSupport.startServer(true);
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		FDMainTabActivity activity = controller.get();
		FDCollectionFragment tab = select(activity);
		assertEquals("Brands STORES", label(tab, R.id.tv_brand) + " " + label(tab, R.id.tv_category));
		ListView brands = list(tab, FDVPCollectionBrandFragment.class, R.id.lv_all_brand);
		ListView shops = list(tab, FDVPCollectionCommercialFragment.class, R.id.lv_all_category);
		// texts joins each row's visibleTexts with a space and trims, so two one-text rows give
		// "Albion Tweed |" plus " " plus "Cortina |".
		assertEquals("Albion Tweed | Cortina |", texts(brands));
		// Row 1 starts as a watched brand, so its heart draws icon_like2, read by reflection in
		// MainTabs.icon.
		assertEquals(CustomFontIcons.icon_like2, MainTabs.icon((ImageView) row(brands, 1).findViewById(R.id.iv_favorite)));
		assertEquals("Regent Row Outlet | Oxfordshire Village |", names(shops));

		// Unwatching Cortina is expected to take the brand list from two rows to one.
		row(brands, 1).findViewById(R.id.iv_favorite).performClick();
		// the handler drops the row and then shows the toast: wait for the toast
		AppTestSupport.waitFor("Cortina to go", () -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, brands.getAdapter().getCount());
		// Clear the recorded toast, or the next wait would pass at once on the brand's toast.
		ShadowToast.reset();
		row(shops, 0).findViewById(R.id.collect).performClick();
		AppTestSupport.waitFor("Regent Row Outlet to go", () -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, shops.getAdapter().getCount());
		// Regent Row Outlet has gone, so row 0 is now Oxfordshire Village and its navigation
		// button opens a maps route with that daddr.
		row(shops, 0).findViewById(R.id.navigation).performClick();
		Intent maps = AppTestSupport.nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// No saddr appears, as this test stores no latitude or longitude; the Chinese test below
		// stores one and gets a saddr.
		assertEquals("http://maps.google.com/maps?hl=en&daddr=51.8919,-1.1563", maps.getDataString());

		// the server holds the change: the tab, selected again, reloads the same lists
		activity.findViewById(R.id.tab_order).performClick();
		// The old brands and shops ListView objects are polled, so the reload must refill those
		// same widgets with the server's remaining rows.
		select(activity);
		AppTestSupport.waitFor("the lists again", () -> "Albion Tweed |".equals(texts(brands))
				&& "Oxfordshire Village |".equals(names(shops)));
		controller.pause().stop().destroy();
	}

	@Test
	public void tappingBothHeartsAndBothStoresBeforeTheRepliesRemovesAllFour() throws Exception {
		// Fresh again, so all four seeded favourites exist before the taps.
		AppTestSupport.startServer(true);
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		FDCollectionFragment tab = select(controller.get());
		ListView brands = list(tab, FDVPCollectionBrandFragment.class, R.id.lv_all_brand);
		ListView shops = list(tab, FDVPCollectionCommercialFragment.class, R.id.lv_all_category);
		// All four row views are built before any tap, so each click targets an original row
		// before any reply has changed the lists.
		View[] hearts = {row(brands, 0).findViewById(R.id.iv_favorite), row(brands, 1).findViewById(R.id.iv_favorite),
				row(shops, 0).findViewById(R.id.collect), row(shops, 1).findViewById(R.id.collect)};
		for (View heart : hearts) {
			heart.performClick();
		}
		// Only the end state is awaited: both adapters at zero means none of the four overlapping
		// removals was lost.
		AppTestSupport.waitFor("both lists to empty", () -> brands.getAdapter().getCount() == 0 && shops.getAdapter().getCount() == 0);
		controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "zh")
	public void inChineseTheStoresLabelIsChineseAndNavigationStartsFromTheStoredPlace() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		// Stored after the tabs open but before the collection tab is selected; the navigation tap
		// turns it into saddr.
		SPUtils.put(RuntimeEnvironment.getApplication(), "latitude", 51.5117f);
		SPUtils.put(RuntimeEnvironment.getApplication(), "longitude", -0.124f);
		FDCollectionFragment tab = select(controller.get());
		assertEquals("商店", label(tab, R.id.tv_category));
		ListView shops = list(tab, FDVPCollectionCommercialFragment.class, R.id.lv_all_category);
		// The fresh server restored both seeded shops, so row 1 is Oxfordshire Village.
		row(shops, 1).findViewById(R.id.navigation).performClick();
		// hl follows the zh qualifier, and the stored floats appear as saddr 51.5117,-0.124.
		assertEquals("http://maps.google.com/maps?hl=zh&saddr=51.5117,-0.124&daddr=51.8919,-1.1563",
				AppTestSupport.nextStarted(controller.get()).getDataString());
		controller.pause().stop().destroy();
	}

	/**
	 * MainTabs.shown idles the looper once before it looks, so the tab switch has been committed
	 * when the shown fragment is read.
	 */
	private static FDCollectionFragment select(FDMainTabActivity activity) {
		activity.findViewById(R.id.tab_collection).performClick();
		return (FDCollectionFragment) MainTabs.shown(activity.getSupportFragmentManager());
	}

	/**
	 * Finds the child page of the given class, then waits until its ListView has an adapter, so
	 * callers can read rows at once; without such a page it throws an AssertionError.
	 */
	private static ListView list(FDCollectionFragment tab, Class<?> page, int id) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				ListView list = (ListView) f.getView().findViewById(id);
				AppTestSupport.waitFor("the list", () -> list.getAdapter() != null);
				return list;
			}
		}
		throw new AssertionError("no page " + page);
	}

	private static String label(FDCollectionFragment tab, int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	/**
	 * No convertView is passed, so the row reflects the adapter's current item at i, and i must be
	 * below getCount.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(AppTestSupport.visibleTexts(row(list, i))).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Each row's commercial_name is followed by " | " and the result is trimmed, so a single shop
	 * gives "Oxfordshire Village |".
	 */
	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) row(list, i).findViewById(R.id.commercial_name)).getText()).append(" | ");
		}
		return sb.toString().trim();
	}
}
