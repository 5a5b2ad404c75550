/*
 * Checks the withdrawal history screen against the test server. With data, it checks the
 * processing and completed totals, the number, state and state colour of all four rows, and the
 * remark dialog of a failed row. Without a server, it checks the failure toast and the hidden
 * spinner. The first test reaches the screen through the account page's history link; the second
 * opens it directly after a demo login.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDWithDrawHistoryActivityTest {

	@Test
	public void historyShowsTotalsAndEachStateAndAFailedRowShowsTheRemark() throws Exception {
		AppTestSupport.startServer(true);
		FDAccountDetailPageActivity a = FDAccountDetailPageActivityTest.openAccount().get();
		a.findViewById(R.id.tv_withdrawal_history).performClick();
		FDWithDrawHistoryActivity h = AppTestSupport.open(FDWithDrawHistoryActivity.class, AppTestSupport.nextStarted(a));
		assertEquals("Processing: £20.00", ((TextView) h.findViewById(R.id.processing_total)).getText().toString());
		assertEquals("Completed: £30.00", ((TextView) h.findViewById(R.id.completed_total)).getText().toString());
		ListView rows = (ListView) h.findViewById(R.id.lv_widtdraw_history);
		// The adapter is set only once the server's list has been handled, so waiting on it waits
		// for the reply.
		AppTestSupport.waitFor("the withdrawals", () -> rows.getAdapter() != null);
		assertEquals(4, rows.getAdapter().getCount());
		View[] row = new View[4];
		String[][] expected = {{"5004", "Processing", "black"}, {"5003", "Failed", "red"}, {"5002", "Cancelled", "gray"},
				{"5001", "Completed", "green"}};
		for (int i = 0; i < 4; i++) {
			row[i] = rows.getAdapter().getView(i, null, rows);
			TextView state = (TextView) row[i].findViewById(R.id.to_comfirm_page);
			assertEquals(expected[i][0], ((TextView) row[i].findViewById(R.id.apply_number1)).getText().toString());
			assertEquals(expected[i][1], state.getText().toString());
			// Colour names such as "red" for the Failed row are resolved as resources by name, so
			// the expected colour is whatever the app's palette defines under that name. The state
			// text is the assertion message, so a failure names the row.
			int colour = h.getResources().getIdentifier(expected[i][2], "color", h.getPackageName());
			assertEquals(expected[i][1], h.getResources().getColor(colour), state.getCurrentTextColor());
		}
		// Row 1 is the failed withdrawal; its amount and the account it went to are joined with a
		// space and checked together.
		assertEquals("£25.00 demo@alipay.example", ((TextView) row[1].findViewById(R.id.marchant1)).getText() + " "
				+ ((TextView) row[1].findViewById(R.id.order_amount1)).getText());

		// Only the failed row's detail view opens a dialog; its message is the server's remark for
		// that withdrawal.
		View failed = row[1].findViewById(R.id.withdraw_detail);
		failed.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("The account name does not match the bank's records.", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		// the same row view reused for a completed withdrawal shows nothing when tapped
		rows.getAdapter().getView(3, row[1], rows);
		failed.performClick();
		// The dismissed dialog is still the latest one, so isShowing being false means the click
		// opened no new dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void historyWithoutTheServerHidesTheSpinnerAndSaysSo() throws Exception {
		AppTestSupport.startServer(false);
		// Starting and then stopping the server leaves nothing to answer, so the history load
		// fails.
		AppTestSupport.stopServer();
		AppTestSupport.loginAsDemo();
		FDWithDrawHistoryActivity h = AppTestSupport.open(FDWithDrawHistoryActivity.class, new android.content.Intent());
		AppTestSupport.waitFor("the failure", () -> "Could not load, please try again".equals(ShadowToast.getTextOfLatestToast()));
		// The spinner must be hidden on failure too, not only after a successful load.
		assertEquals(View.GONE, h.findViewById(R.id.circleProgressBar).getVisibility());
	}
}
