/*
 * Tests the brand tab of the main tabs. It checks a brands page listed by letter with a jump grid
 * and a categories page of expanded groups with its own grid. It also checks that hearts watch a
 * brand on the server, taps open a brand's detail page by id, and selecting the tab again reloads
 * both pages. A second test feeds CategoryAdapter a fixed map and checks the group titles. Rows
 * are built straight from the adapters with getView, so each check sees the adapter's current
 * data, not stale laid-out children.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import activity.FDBrandDetailPageActivity;
import adapter.CategoryAdapter;
import activity.FDMainTabActivity;
import font.CustomFontIcons;
import model.CateGoryInfo;
import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDBrandFragmentTest {
	/**
	 * The heart icons expected on a watched row and on an unwatched one.
	 */
	private static final Object WATCHED = CustomFontIcons.icon_like2, NOT_WATCHED = CustomFontIcons.icon_like1;

	@Test
	public void brandTabListsBrandsByLetterAndCategoryWatchesThemAndOpensTheirPages() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDMainTabActivity> controller = MainTabs.open(null);
		FDMainTabActivity activity = controller.get();
		activity.findViewById(R.id.tab_brand).performClick();
		FDBrandFragment tab = (FDBrandFragment) MainTabs.shown(activity.getSupportFragmentManager());
		View brands = page(tab, FDVPBrandFragment.class), categories = page(tab, FDVPCategoryFragment.class);
		ListView list = (ListView) brands.findViewById(R.id.lv_all_brand);
		ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.lv_all_category);
		GridView categoryGrid = (GridView) categories.findViewById(R.id.gd_letter);
		// All three adapters are set only after their server replies, so the test waits for every
		// one before reading.
		AppTestSupport.waitFor("both pages", () -> list.getAdapter() != null && groups.getExpandableListAdapter() != null
				&& categoryGrid.getAdapter() != null);

		// brands page: a letter above the first brand of each letter, hearts of the watched ids 1 and 3
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row's visible texts are collected, so a letter header shows as its own text
			// before the brand name.
			rows.append(AppTestSupport.visibleTexts(row(list, i))).append(' ');
		}
		assertEquals("A | Albion Tweed | B | Belle Rive | C | Cortina | D | Dalton & Co | E | Edelweiss Sport | F | Fuji Lane |",
				rows.toString().trim());
		assertEquals(WATCHED, heart(row(list, 0)));
		assertEquals(NOT_WATCHED, heart(row(list, 1)));
		GridView letters = (GridView) brands.findViewById(R.id.gd_letter);
		assertEquals("D", AppTestSupport.visibleTexts(cell(letters, 3)).replace(" |", ""));
		// Cell 3 is D; each letter here has one brand, so D's first brand sits at list position 3.
		letters.performItemClick(cell(letters, 3), 3, 3);
		AppTestSupport.waitFor("the list to jump to D", () -> list.getSelectedItemPosition() == 3);

		// the heart of Belle Rive watches it
		row(list, 1).findViewById(R.id.iv_favorite).performClick();
		// The toast and the full heart come only after the server has answered the watch request.
		AppTestSupport.waitFor("the toast", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		AppTestSupport.waitFor("a full heart", () -> WATCHED.equals(heart(row(list, 1))));
		// Row 2 is Cortina, and the detail page is started with its id, 3.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(3, brandPage(activity));

		// categories page: the grid of names padded to a multiple of three, every group open
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// The category grid is padded so that its cell count is a multiple of three.
		assertEquals(0, categoryGrid.getCount() % 3);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			assertTrue(groups.isGroupExpanded(g));
		}
		// Groups are found by title rather than by a fixed index.
		int sports = group(adapter, "Sports"), beauty = group(adapter, "Beauty");
		categoryGrid.performItemClick(cell(categoryGrid, 5), 5, 5);
		assertEquals("Sports", AppTestSupport.visibleTexts(cell(categoryGrid, 5)).replace(" |", ""));
		AppTestSupport.waitFor("the list to jump to Sports", () ->
				ExpandableListView.getPackedPositionGroup(groups.getSelectedPosition()) == sports);
		// Beauty: Belle Rive (loaded before it was watched) and Fuji Lane; the heart of Fuji Lane watches it
		assertEquals(NOT_WATCHED, heart(child(groups, beauty, 0)));
		ShadowToast.reset();
		child(groups, beauty, 1).findViewById(R.id.iv_favorite).performClick();
		AppTestSupport.waitFor("a full heart", () -> WATCHED.equals(heart(child(groups, beauty, 1))));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		long packed = ExpandableListView.getPackedPositionForChild(beauty, 1);
		// performItemClick on an expandable list takes a flat position, so the child's packed
		// position is converted first. The page is then started with Fuji Lane's id, 6.
		groups.performItemClick(child(groups, beauty, 1), groups.getFlatListPosition(packed), 1);
		assertEquals(6, brandPage(activity));

		// selecting the tab again reloads both pages from the server
		ListAdapter oldList = list.getAdapter();
		activity.findViewById(R.id.tab_commercial).performClick();
		activity.findViewById(R.id.tab_brand).performClick();
		AppTestSupport.waitFor("both pages again", () -> list.getAdapter() != oldList
				&& groups.getExpandableListAdapter() != adapter);
		// After the reload, Fuji Lane at row 5 and Belle Rive as Beauty's first child both show as
		// watched.
		assertEquals(WATCHED, heart(row(list, 5)));
		assertEquals(WATCHED, heart(child(groups, group(groups.getExpandableListAdapter(), "Beauty"), 0)));
		controller.pause().stop().destroy();
	}

	@Test
	public void aCategoryAdapterTitlesTheFirstRowOfEachGroup() {
		// A LinkedHashMap keeps the insertion order, and its key list gives the adapter the group
		// order.
		Map<String, List<CateGoryInfo>> groups = new LinkedHashMap<>();
		groups.put("Beauty", Arrays.asList(category("Belle Rive"), category("Fuji Lane")));
		groups.put("Sports", Arrays.asList(category("Edelweiss Sport")));
		groups.put("Outdoor", Arrays.asList(category("Albion Tweed"), category("Cortina"), category("Dalton & Co")));
		CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication(), groups, new ArrayList<>(groups.keySet()));
		StringBuilder rows = new StringBuilder();
		View recycled = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each view is reused as the next convert view. This checks that a recycled row drops
			// the title it had: Fuji Lane, drawn in Belle Rive's titled view, must show no
			// "Beauty".
			recycled = adapter.getView(i, recycled, null);
			rows.append(AppTestSupport.visibleTexts(recycled)).append(' ');
		}
		assertEquals("Beauty | Belle Rive | Fuji Lane | Sports | Edelweiss Sport | Outdoor | Albion Tweed | Cortina | Dalton & Co |",
				rows.toString().trim());
	}

	private static CateGoryInfo category(String name) {
		CateGoryInfo brand = new CateGoryInfo();
		brand.setName(name);
		return brand;
	}

	private static int brandPage(FDMainTabActivity activity) {
		Intent intent = AppTestSupport.nextStarted(activity);
		assertEquals(FDBrandDetailPageActivity.class.getName(), intent.getComponent().getClassName());
		// Returns the brand id extra of the started detail page, or 0 if it is missing.
		return intent.getIntExtra("id", 0);
	}

	/**
	 * Finds a page of the tab's pager among the child fragments by class and returns its view.
	 */
	private static View page(FDBrandFragment tab, Class<?> cls) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + cls);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	private static View child(ExpandableListView list, int group, int child) {
		// Builds a child row with no convert view and as not the last child.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static int group(ExpandableListAdapter adapter, String name) {
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (name.equals(adapter.getGroup(g))) {
				return g;
			}
		}
		throw new AssertionError("no group " + name);
	}

	/**
	 * Any exception from reading the icon is rethrown unchecked, so this helper can be used inside
	 * the lambdas passed to waitFor.
	 */
	private static Object heart(View row) {
		try {
			return MainTabs.icon((ImageView) row.findViewById(R.id.iv_favorite));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
