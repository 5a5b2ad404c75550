/*
 * Opens brand 3 as the demo client, waits for its details and shops, and checks the shown fields
 * and the banner. It also checks the shop list and what a row opens, the expandable description,
 * and the watch heart with its count and toasts.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.AppTestSupport.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;

/** The brand page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FDBrandDetailPageActivityTest {

	@Test
	public void brandPageShowsTheBrandWatchesItAndOpensItsShops() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		FDBrandDetailPageActivity page = AppTestSupport.open(FDBrandDetailPageActivity.class, new Intent().putExtra("id", 3));
		ListView shops = page.findViewById(R.id.near_commercial);
		TextView heart = page.findViewById(R.id.collection);
		// The heart's text and the shop list's adapter may arrive separately, so both are awaited
		// before any later reads.
		AppTestSupport.waitFor("the brand", () -> heart.length() > 0 && shops.getAdapter() != null);
		assertEquals("Cortina | Italy | 1947 | Luca Bianchi | Bags, Fashion | Leather bags and small goods made in Florence.",
				String.join(" | ", text(page, R.id.name1), text(page, R.id.country1), text(page, R.id.created_year1),
						text(page, R.id.founder1), text(page, R.id.category1), text(page, R.id.brand_detail)));
		assertEquals("Cortina", text(page, R.id.commercial_name));
		// the banner: one slide per image of the brand
		assertEquals(2, ((ViewPager) ((ViewGroup) page.findViewById(R.id.infinite_anim_circle)).getChildAt(0)).getAdapter().getCount());

		// shops selling brand 3: 11, 13, 14
		String names = AppTestSupport.visibleTexts(shops);
		assertTrue(names, names.matches("Regent Row Outlet .*Westway Centre .*Oxfordshire Village .*"));
		// Row 1 is the second shop, Westway Centre, so the started page must carry 13 as its user
		// extra.
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		Intent shop = AppTestSupport.nextStarted(page);
		assertEquals(FDCommercialPageActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(13, shop.getIntExtra("user", 0));

		TextView detail = page.findViewById(R.id.brand_detail);
		// The description starts at three lines, and each click on detail_info switches between
		// three lines and unlimited.
		assertEquals(3, detail.getMaxLines());
		page.findViewById(R.id.detail_info).performClick();
		assertEquals(Integer.MAX_VALUE, detail.getMaxLines());
		page.findViewById(R.id.detail_info).performClick();
		assertEquals(3, detail.getMaxLines());

		// watched by the demo client and Lily
		assertTrue(heart.getText().toString(), heart.getText().toString().endsWith(" 02"));
		// Each click flips the watch on the server, so the count goes from 02 to 01 and back, with
		// a toast each way.
		heart.performClick();
		AppTestSupport.waitFor("the unwatch", () -> heart.getText().toString().endsWith(" 01"));
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		heart.performClick();
		AppTestSupport.waitFor("the watch", () -> heart.getText().toString().endsWith(" 02"));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
	}
}
