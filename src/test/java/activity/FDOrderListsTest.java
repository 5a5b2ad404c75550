/*
 * Checks the demo client's confirm, waiting-rebate and success-rebate order lists. Each list shows
 * a zero-padded count and its orders in a fixed order, and a row click opens the detail screen for
 * that order. The detail tests open those screens with the row's intent and check their texts,
 * their action button and the receipt image. openList waits for a list and checks its ids,
 * clickItem clicks a row and returns the intent it started, and orderOf reads the order id an
 * intent carries.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.OrderInfo;
import support.AppTestSupport;
import util.GsonTools;

/** The three full order lists and the detail screens they open. */
@RunWith(RobolectricTestRunner.class)
public class FDOrderListsTest {

	@BeforeClass
	public static void seededServer() throws Exception {
		AppTestSupport.startServer(true);
	}

	@Before
	public void login() {
		AppTestSupport.loginAsDemo();
	}

	@Test
	public void fullListsShowTheirCountAndEveryOrderAndOpenTheirDetails() {
		// The count view reads 04, in two digits, and the rows list 100002 100001 100003 100004 in
		// that order.
		Activity confirm = openList(FDOrderComfirmActivity.class, R.id.tv_number_confirm, "04",
				R.id.lv_need_to_comfirm, "100002 100001 100003 100004");
		ListView rows = confirm.findViewById(R.id.lv_need_to_comfirm);
		StringBuilder labels = new StringBuilder();
		// Reads each row's action label: rows 0 and 1 confirm, row 2 uploads a receipt and row 3
		// is a return.
		for (int i = 0; i < 4; i++) {
			labels.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.to_comfirm_page)).getText()).append('|');
		}
		assertEquals("Confirm|Confirm|Upload receipt|Return|", labels.toString());
		// The last row, 100004, opens the confirm detail.
		assertEquals("100004", orderOf(clickItem(confirm, R.id.lv_need_to_comfirm, 3, FDComfirmDetailOrderActivity.class)));

		Activity waiting = openList(FDOrderWaitingRebateActivity.class, R.id.number_waiting_order, "02",
				R.id.lv_waiting_rebate, "100005 100006");
		// Waiting list: 02 orders, and the second row opens 100006.
		assertEquals("100006", orderOf(clickItem(waiting, R.id.lv_waiting_rebate, 1, FDWaitingDetailOrderActivity.class)));

		Activity done = openList(FDOrderSuccessRebateActivity.class, R.id.number_srccess_order, "06",
				R.id.lv_success_rebate, "100007 100009 100010 100008 100011 100012");
		// Success list: 06 orders, and row 5, the last, opens 100012.
		assertEquals("100012", orderOf(clickItem(done, R.id.lv_success_rebate, 5, FDSuccessDetailOrderActivity.class)));
	}

	@Test
	public void confirmDetailOffersTheActionOfTheOrdersState() {
		Activity list = openList(FDOrderComfirmActivity.class, R.id.tv_number_confirm, "04", R.id.lv_need_to_comfirm, null);
		// Labels and target screens by row position; the loop skips row 1, and row 3 has an empty
		// label and no target.
		String[] labels = { "Confirm", "", "Upload receipt", "" };
		Class<?>[] opens = { FDDialogComfirmNumber.class, null, FDDialogUpLoadReceipt.class, null };
		for (int pos : new int[] { 0, 2, 3 }) {
			Activity detail = AppTestSupport.open(FDComfirmDetailOrderActivity.class,
					clickItem(list, R.id.lv_need_to_comfirm, pos, FDComfirmDetailOrderActivity.class));
			TextView status = detail.findViewById(R.id.status);
			assertEquals(labels[pos], status.getText().toString());
			// a return request has no action here
			assertEquals(opens[pos] != null, status.performClick());
			if (opens[pos] != null) {
				Intent next = AppTestSupport.nextStarted(detail);
				assertEquals(opens[pos].getName(), next.getComponent().getClassName());
				// The opened screen gets the same order as the detail it came from.
				assertEquals(orderOf(detail.getIntent()), orderOf(next));
			}
		}
		// A fresh detail for row 3, order 100004, is used for the text check.
		Activity detail = AppTestSupport.open(FDComfirmDetailOrderActivity.class,
				clickItem(list, R.id.lv_need_to_comfirm, 3, FDComfirmDetailOrderActivity.class));
		// visibleTexts joins the screen's texts; the assertion message prints them all when the
		// expected run is missing.
		String texts = AppTestSupport.visibleTexts(detail.getWindow().getDecorView());
		// Cash back 3.20 is 5% of the 64.00 amount.
		assertTrue(texts, texts.contains("100004 | Time | 2026-12-05 15:10:00 | Store | Westway Centre | Amount | 64.00 | Cash back policy | 5% rebate"
				+ " | Cash back | 3.20 | Rebate time | Remark | The shop asks to confirm the return."));
	}

	@Test
	public void waitingDetailShowsTheReceiptOrNoneAndOffersReUploadUntilVerified() {
		Activity list = openList(FDOrderWaitingRebateActivity.class, R.id.number_waiting_order, "02", R.id.lv_waiting_rebate, null);
		// Row 0, 100005, has a receipt, so the no-receipt text is hidden.
		Activity uploaded = AppTestSupport.open(FDWaitingDetailOrderActivity.class,
				clickItem(list, R.id.lv_waiting_rebate, 0, FDWaitingDetailOrderActivity.class));
		assertEquals(View.GONE, uploaded.findViewById(R.id.tv_receipt_not).getVisibility());
		// Waits for the served image, then checks that re-upload opens the upload dialog for the
		// same order.
		waitForReceipt(uploaded);
		uploaded.findViewById(R.id.re_upload).performClick();
		Intent next = AppTestSupport.nextStarted(uploaded);
		assertEquals(FDDialogUpLoadReceipt.class.getName(), next.getComponent().getClassName());
		assertEquals("100005", orderOf(next));

		// Row 1, 100006, is verified, so re-upload is hidden.
		Activity verified = AppTestSupport.open(FDWaitingDetailOrderActivity.class,
				clickItem(list, R.id.lv_waiting_rebate, 1, FDWaitingDetailOrderActivity.class));
		assertEquals(View.GONE, verified.findViewById(R.id.re_upload).getVisibility());

		// An order built from JSON with no receipt field and state receipt_uploaded, passed
		// straight to the detail, must show the no-receipt text and the upload label.
		OrderInfo noReceipt = GsonTools.getModel("{\"orderId\":\"100020\",\"state\":\"receipt_uploaded\"}", OrderInfo.class);
		Activity none = AppTestSupport.open(FDWaitingDetailOrderActivity.class, new Intent().putExtra("orderInfo", noReceipt));
		String texts = AppTestSupport.visibleTexts(none.getWindow().getDecorView());
		assertTrue(texts, texts.contains("No receipt uploaded yet | Upload receipt"));
	}

	@Test
	public void successDetailShowsTheOrderAndItsReceipt() {
		Activity list = openList(FDOrderSuccessRebateActivity.class, R.id.number_srccess_order, "06", R.id.lv_success_rebate, null);
		Activity detail = AppTestSupport.open(FDSuccessDetailOrderActivity.class,
				clickItem(list, R.id.lv_success_rebate, 0, FDSuccessDetailOrderActivity.class));
		String texts = AppTestSupport.visibleTexts(detail.getWindow().getDecorView());
		// Cash back 60.00 is 10% of the 600.00 amount.
		assertTrue(texts, texts.contains("100007 | Time | 2026-11-02 10:30:00 | Store | Regent Row Outlet | Amount | 600.00"
				+ " | Cash back policy | 10% rebate | Cash back | 60.00 | Rebate time | 2026-11-20 09:00:00"));
		waitForReceipt(detail);
	}

	/** Opens a full list and waits for its count and rows (ids newest first, or any when null). */
	private static Activity openList(Class<? extends Activity> cls, int countId, String count, int listId, String ids) {
		Activity activity = AppTestSupport.open(cls, null);
		ListView list = activity.findViewById(listId);
		// The count text is only compared once the adapter is set.
		AppTestSupport.waitFor(cls.getSimpleName() + " data", () -> list.getAdapter() != null
				&& count.equals(((TextView) activity.findViewById(countId)).getText().toString()));
		// Builds text such as " 100005 100006", with a space before each id; trim removes the
		// first one so it can equal the expected string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(' ').append(((OrderInfo) list.getAdapter().getItem(i)).getOrderId());
		}
		// A null ids skips the order check; the message shows the actual ids on failure.
		assertTrue(sb.toString(), ids == null || ids.equals(sb.toString().trim()));
		return activity;
	}

	private static Intent clickItem(Activity activity, int listId, int pos, Class<?> opens) {
		ListView list = activity.findViewById(listId);
		// Passes the row view built for the position, and the position as both position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Returns the started intent so callers can open the detail with exactly what the list
		// sent.
		Intent next = AppTestSupport.nextStarted(activity);
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String orderOf(Intent intent) {
		// Reads the Serializable OrderInfo under the orderInfo extra; a missing extra ends in a
		// NullPointerException.
		return ((OrderInfo) intent.getSerializableExtra("orderInfo")).getOrderId();
	}

	/** The served receipt (64 px) replaces the 48 px placeholder. */
	private static void waitForReceipt(Activity detail) {
		ImageView picture = detail.findViewById(R.id.iv_order_picture);
		AppTestSupport.waitFor("the receipt image", () -> {
			Drawable d = picture.getDrawable();
			// Intrinsic width tells the served image from the placeholder; a null drawable keeps
			// the wait going.
			return d != null && d.getIntrinsicWidth() == 64;
		});
		// Loading the image leaves the detail screen open.
		assertFalse(detail.isFinishing());
	}
}
