/*
 * Checks the main tab screen. Each of its five tabs shows its fragment and swaps its tab image,
 * and a MainTabSelectedEvent posted on the default EventBus selects a tab. Back sends the app to
 * the home screen without finishing, and a tab extra picks the collection tab and its pager page.
 * MainTabs opens the activity and reads which fragment is shown and which font icon an image
 * holds.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import EventBusEvent.MainTabSelectedEvent;
import de.greenrobot.event.EventBus;
import font.CustomFontIcons;
import fragment.FDBrandFragment;
import fragment.FDCollectionFragment;
import fragment.FDCommercialFragment;
import fragment.FDMapFragment;
import fragment.FDOrderFragment;
import fragment.MainTabs;

@RunWith(RobolectricTestRunner.class)
public class FDMainTabActivityTest {

	@Test
	public void theFiveTabsShowTheirPagesAnEventSelectsATabAndBackGoesHome() throws Exception {
		// null passes no tab extra.
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		FDMainTabActivity activity = controller.get();
		// The arrays are parallel and indexed by tab position, from 0 (commercial) to 4 (order).
		int[] tabs = {R.id.tab_commercial, R.id.tab_brand, R.id.tab_map, R.id.tab_collection, R.id.tab_order};
		int[] images = {R.id.tab_commercial_img, R.id.tab_brand_img, R.id.tab_map_img, R.id.tab_collection_img, R.id.tab_order_img};
		// 0 for the map tab: its selected image is not checked as a drawable, so its font icon is
		// expected even while it is selected.
		int[] pressed = {R.drawable.main_commercial_pressed, R.drawable.main_brand_pressed, 0,
				R.drawable.main_collection_pressed, R.drawable.main_order_pressed};
		Object[] icons = {CustomFontIcons.icon_home, CustomFontIcons.icon_brand, CustomFontIcons.icon_rebatemap,
				CustomFontIcons.icon_like1, CustomFontIcons.icon_order};
		Class<?>[] pages = {FDCommercialFragment.class, FDBrandFragment.class, FDMapFragment.class,
				FDCollectionFragment.class, FDOrderFragment.class};
		// Visits each tab once and ends back on tab 0, so every tab is both selected and
		// unselected during the loop.
		for (int i : new int[] {1, 2, 3, 4, 0}) {
			activity.findViewById(tabs[i]).performClick();
			assertSame(pages[i], MainTabs.shown(activity.getSupportFragmentManager()).getClass());
			for (int j = 0; j < 5; j++) {
				ImageView image = (ImageView) activity.findViewById(images[j]);
				// Only the selected tab with a pressed drawable shows a resource image; every
				// other image must hold its font icon.
				if (j == i && pressed[j] != 0) {
					assertEquals(pressed[j], shadowOf(image.getDrawable()).getCreatedFromResId());
				} else {
					assertEquals(icons[j], MainTabs.icon(image));
				}
			}
		}

		// Position 3 in the event is the collection tab, the same index as in the arrays.
		EventBus.getDefault().post(new MainTabSelectedEvent(3));
		assertSame(FDCollectionFragment.class, MainTabs.shown(activity.getSupportFragmentManager()).getClass());

		activity.onBackPressed();
		// Back starts the home intent on the application instead of finishing the activity.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		// Runs the lifecycle down so the activity is released before the test ends.
		controller.pause().stop().destroy();
	}

	@Test
	public void tabExtraThreeOpensTheCollectionTabAndEightItsStoresPage() throws Exception {
		// Tab extra 3 opens the collection tab on its first pager page.
		ActivityController<FDMainTabActivity> controller = MainTabs.open(3);
		assertEquals(0, collectionPage(controller.get()));
		controller.pause().stop().destroy();

		// Tab extra 8 opens the same tab but on pager page 1.
		controller = MainTabs.open(8);
		assertEquals(1, collectionPage(controller.get()));
		// again on the open main tabs, back on the brands page of the collection tab and on another tab
		pager(controller.get()).setCurrentItem(0);
		controller.get().findViewById(R.id.tab_brand).performClick();
		// newIntent delivers tab 8 to the running activity, and the pause and resume cycle lets it
		// act on the extra.
		controller.newIntent(new Intent().putExtra("tab", 8)).pause().resume();
		assertEquals(1, collectionPage(controller.get()));
		controller.pause().stop().destroy();
	}

	private static int collectionPage(FDMainTabActivity activity) {
		assertSame(FDCollectionFragment.class, MainTabs.shown(activity.getSupportFragmentManager()).getClass());
		return pager(activity).getCurrentItem();
	}

	/**
	 * The pager lives in the collection fragment's view and is found through its fragment tag;
	 * this throws if that fragment was never added.
	 */
	private static ViewPager pager(FDMainTabActivity activity) {
		return (ViewPager) activity.getSupportFragmentManager().findFragmentByTag("mCollectionFragment").getView()
				.findViewById(R.id.brand_pager);
	}
}
