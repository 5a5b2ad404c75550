/*
 * Opens shops by id as the demo client and checks the shop page. That covers its fields, promotion
 * and coupon lists, recent deals and related brands, plus the collapsible detail, the intents for
 * the map, navigation and QR code, and the watch heart. openShop waits until the name and the
 * promotion, deal and brand lists are loaded. click presses a view and returns the intent it
 * started.
 */
package activity;

import static support.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.CommercialDetailInfo;
import support.AppTestSupport;
import util.SPUtils;

/** The shop page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FDCommercialPageActivityTest {

	static FDCommercialPageActivity openShop(int user) {
		AppTestSupport.loginAsDemo();
		FDCommercialPageActivity page = AppTestSupport.open(FDCommercialPageActivity.class, new Intent().putExtra("user", user));
		// A shop whose brand section is hidden may have no brand adapter, so a GONE section also
		// counts as ready.
		AppTestSupport.waitFor("the shop", () -> text(page, R.id.commercial_name).length() > 0
				&& ((ListView) page.findViewById(R.id.lv_promiry)).getAdapter() != null
				&& ((ListView) page.findViewById(R.id.related_deal)).getAdapter() != null
				&& (((ListView) page.findViewById(R.id.related_brand)).getAdapter() != null
						|| page.findViewById(R.id.rl_brand).getVisibility() == View.GONE));
		return page;
	}

	private static Intent click(FDCommercialPageActivity page, int id) {
		page.findViewById(id).performClick();
		return AppTestSupport.nextStarted(page);
	}

	@Test
	public void shopPageShowsTheShopAndOpensItsScreens() throws Exception {
		AppTestSupport.startServer(false);
		FDCommercialPageActivity page = openShop(11);
		assertEquals("Regent Row Outlet", text(page, R.id.commercial_name));
		// The capitalised heading is the same name in upper case.
		assertEquals("REGENT ROW OUTLET", text(page, R.id.commercial_name_cap));
		// five orders at shop 11, two of them finished: 60.00 + 20.00
		assertEquals("5 orders, £80.00 rebated to our users", text(page, R.id.deal_number));
		assertEquals("London | 210 Regent Row, London W1B 5TR | 10:00 - 21:00 | +44 20 7946 0011 | 0.00 km",
				String.join(" | ", text(page, R.id.region1), text(page, R.id.address1), text(page, R.id.time1),
						text(page, R.id.phone1), text(page, R.id.distance1)));
		assertTrue(text(page, R.id.detail).length() > 10);
		assertEquals("10% rebate on every order |", AppTestSupport.visibleTexts(page.findViewById(R.id.lv_promiry)));
		assertEquals("Extra 5% off on weekdays |", AppTestSupport.visibleTexts(page.findViewById(R.id.discount_coupon)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_discount_coupon).getVisibility());
		String deals = AppTestSupport.visibleTexts(page.findViewById(R.id.related_deal));
		// Buyer names are shown masked, keeping only their first and last letters.
		assertTrue(deals, deals.startsWith("d***o | 12.00 |") && deals.contains("L***y | "));

		ListView brands = page.findViewById(R.id.related_brand);
		assertEquals(3, brands.getAdapter().getCount());
		// Row 2 is brand 3, and the started brand page receives that id.
		brands.performItemClick(brands.getChildAt(2), 2, 2);
		Intent brand = AppTestSupport.nextStarted(page);
		assertEquals(FDBrandDetailPageActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(3, brand.getIntExtra("id", 0));

		// the detail: two lines, the whole text, two lines again
		TextView detail = page.findViewById(R.id.detail);
		// The detail collapses to two lines; tapping the text expands it, and iv_xiala collapses
		// it again.
		assertEquals(2, detail.getMaxLines());
		detail.performClick();
		assertEquals(Integer.MAX_VALUE, detail.getMaxLines());
		page.findViewById(R.id.iv_xiala).performClick();
		assertEquals(2, detail.getMaxLines());

		Intent map = click(page, R.id.on_map);
		assertEquals(FDGoogleMapV3Activity.class.getName(), map.getComponent().getClassName());
		// The map screen receives the whole shop object as a serializable extra, not just its id.
		assertEquals(11, ((CommercialDetailInfo) map.getSerializableExtra("commercialDetailInfo")).getUser());
		// With no saved position the link has only the destination, the shop's coordinates
		// 51.5154,-0.1419.
		assertEquals("http://maps.google.com/maps?hl=en&daddr=51.5154,-0.1419", click(page, R.id.navigation).getDataString());
		// Once latitude and longitude are saved as floats, the link gains saddr=51.5,-0.125 as its
		// start.
		SPUtils.put(RuntimeEnvironment.getApplication(), "latitude", 51.5f);
		SPUtils.put(RuntimeEnvironment.getApplication(), "longitude", -0.125f);
		assertEquals("http://maps.google.com/maps?hl=en&saddr=51.5,-0.125&daddr=51.5154,-0.1419",
				click(page, R.id.navigation).getDataString());
		assertEquals(FDQRCodeActivity.class.getName(), click(page, R.id.qrcode).getComponent().getClassName());
	}

	@Test
	public void heartTogglesTheWatchAndEmptySectionsHide() throws Exception {
		AppTestSupport.startServer(true);
		FDCommercialPageActivity page = openShop(11);
		TextView heart = page.findViewById(R.id.favorite);
		assertTrue(heart.getText().toString(), heart.getText().toString().endsWith(" 02")); // demo and Lily
		// Each click flips the watch on the server, so the count goes from 02 to 01 and back to
		// 02.
		heart.performClick();
		AppTestSupport.waitFor("the unwatch", () -> heart.getText().toString().endsWith(" 01"));
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		heart.performClick();
		AppTestSupport.waitFor("the watch", () -> heart.getText().toString().endsWith(" 02"));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

		// shop 12 has only a primary promotion: no coupon section
		page = openShop(12);
		assertEquals("8% rebate on beauty |", AppTestSupport.visibleTexts(page.findViewById(R.id.lv_promiry)));
		// The coupon heading is hidden when the shop has no coupons.
		assertEquals(View.GONE, page.findViewById(R.id.tv_discount_coupon).getVisibility());
	}
}
