/*
 * Checks the order tab: three counts, three lists of orders by state, links to the full list
 * screens, row taps that open detail screens, and pull-to-refresh. The @Before method opens the
 * tab on a fresh server and waits for the seeded counts. The tests then read each list with ids,
 * which joins the orders' ids, and with clickItem, which returns the order carried in the started
 * screen's intent. The refresh test first changes one order's state on the server, so the reload
 * has a difference to show.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import activity.FDComfirmDetailOrderActivity;
import activity.FDDialogUpLoadReceiptTest;
import activity.FDMainTabActivity;
import activity.FDOrderComfirmActivity;
import activity.FDOrderSuccessRebateActivity;
import activity.FDOrderWaitingRebateActivity;
import activity.FDSuccessDetailOrderActivity;
import activity.FDWaitingDetailOrderActivity;
import model.OrderInfo;
import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDOrderFragmentTest {
	private FDMainTabActivity main;
	/** The order tab's view (the home tab has a refresh_view too). */
	private View tab;

	@Before
	public void openOrderTab() throws Exception {
		// A fresh server gives each test the seeded orders, even after the refresh test moved one.
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		main = AppTestSupport.open(FDMainTabActivity.class, null);
		main.findViewById(R.id.tab_order).performClick();
		AppTestSupport.waitFor("the order tab", () -> main.getSupportFragmentManager().findFragmentByTag("mOrderFragment") != null);
		tab = main.getSupportFragmentManager().findFragmentByTag("mOrderFragment").getView();
		// 04 02 06 are the seeded counts of the three states as the tab prints them, with two
		// digits each.
		waitForCounts("04 02 06");
	}

	@Test
	public void orderTabSumsCountsListsFirstFiveAndOpensListsAndDetails() {
		// state 1 lists all, states 2 and 3 only their first five (the seed has six finished orders)
		assertEquals("100002 100001 100003 100004", ids(R.id.lv_need_to_comfirm));
		assertEquals("100005 100006", ids(R.id.lv_waiting_for_rebate));
		assertEquals("100007 100009 100010 100008 100011", ids(R.id.lv_successful_rebate));

		// Each state has two links, a header row and an "all" text, so links[i] maps to lists[i /
		// 2]: i of 0 and 1 open the confirm list, 2 and 3 the waiting list, 4 and 5 the finished
		// list.
		int[] links = { R.id.rl_nedd_to_confirm, R.id.tv_all_need_to_confirm, R.id.rl_waiting_for_rebate,
				R.id.tv_all_processing, R.id.rl_successfule_rebate, R.id.tv_all_completed };
		Class<?>[] lists = { FDOrderComfirmActivity.class, FDOrderWaitingRebateActivity.class, FDOrderSuccessRebateActivity.class };
		for (int i = 0; i < links.length; i++) {
			tab.findViewById(links[i]).performClick();
			assertEquals(lists[i / 2].getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
		}

		// Position 1 is the second id of each list above: 100001, 100006, 100009.
		assertEquals("100001", clickItem(R.id.lv_need_to_comfirm, 1, FDComfirmDetailOrderActivity.class));
		assertEquals("100006", clickItem(R.id.lv_waiting_for_rebate, 1, FDWaitingDetailOrderActivity.class));
		assertEquals("100009", clickItem(R.id.lv_successful_rebate, 1, FDSuccessDetailOrderActivity.class));
	}

	@Test
	public void pullingDownReloadsCountsAndLists() throws Exception {
		// Moves order 100004 from return_req to return_confirmed, so after the reload it leaves
		// the first list and joins the finished one.
		FDDialogUpLoadReceiptTest.https("POST", "/orders/100004/change_state/?current=return_req&next=return_confirmed");
		View pull = tab.findViewById(R.id.refresh_view);
		// Four events 10 ms apart drag from y 5 to 800 and lift there.
		float[] ys = { 5, 100, 800, 800 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// One order moved from the first state to the third: 04 becomes 03 and 06 becomes 07.
		waitForCounts("03 02 07");
		// 100004 now heads the finished list and 100011 drops off, since that list shows only
		// five.
		AppTestSupport.waitFor("the reloaded lists", () -> ids(R.id.lv_need_to_comfirm).equals("100002 100001 100003")
				&& ids(R.id.lv_successful_rebate).equals("100004 100007 100009 100010 100008"));
		// After the refresh, the pull layout's first child must be back at translation zero.
		assertEquals(0f, ((android.view.ViewGroup) pull).getChildAt(0).getTranslationY(), 0f);
	}

	private void waitForCounts(String counts) {
		// Besides the joined counts, refresh_view must be visible.
		AppTestSupport.waitFor("the order counts " + counts, () -> counts.equals(text(R.id.tv_nedd_to_confirm) + " "
				+ text(R.id.tv_waiting_for_rebate) + " " + text(R.id.tv_successful_rebate))
				&& tab.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the adapter's items rather than rows and joins their order ids with spaces; an empty
	 * list gives an empty string.
	 */
	private String ids(int listId) {
		ListView list = tab.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(' ').append(((OrderInfo) list.getAdapter().getItem(i)).getOrderId());
		}
		return sb.toString().trim();
	}

	/** Taps a row and returns the order id the opened screen of that class receives. */
	private String clickItem(int listId, int pos, Class<? extends Activity> screen) {
		ListView list = tab.findViewById(listId);
		// The position doubles as the id, and the row view is built fresh from the adapter.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		android.content.Intent next = AppTestSupport.nextStarted(main);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The order arrives as the Serializable extra "orderInfo".
		return ((OrderInfo) next.getSerializableExtra("orderInfo")).getOrderId();
	}
}
