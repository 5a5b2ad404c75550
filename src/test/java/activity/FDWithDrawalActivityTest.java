/*
 * Follows a withdrawal from the account page through picking an account, entering an amount
 * checked against the balance and a minimum, and entering the password. It ends on the complete
 * screen, which returns to the account page with clear-top. The first test withdraws the whole
 * pound balance and sees it move to withdrawing. The second uses the euro row and sends with the
 * server down and then back up. It checks that the send button is disabled only while a send is
 * under way.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import model.CreditCardInfo;
import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDWithDrawalActivityTest {

	/**
	 * Visible texts of the account page's first balance row, the pound balance in these tests.
	 */
	private static String balanceRow(FDAccountDetailPageActivity a) {
		return AppTestSupport.visibleTexts(((ListView) a.findViewById(R.id.lv_widtdraw)).getChildAt(0));
	}

	/**
	 * The withdraw button inside that first balance row.
	 */
	private static View withdrawButton(FDAccountDetailPageActivity a) {
		return ((ListView) a.findViewById(R.id.lv_widtdraw)).getChildAt(0).findViewById(R.id.tv_widtdraw);
	}

	@Test
	public void withdrawingTheWholeBalanceGoesThroughAccountAmountAndPassword() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDAccountDetailPageActivity> c = FDAccountDetailPageActivityTest.openAccount();
		FDAccountDetailPageActivity a = c.get();
		withdrawButton(a).performClick();
		FDWithDrawalActivity pick = AppTestSupport.open(FDWithDrawalActivity.class, AppTestSupport.nextStarted(a));
		ListView cards = (ListView) pick.findViewById(R.id.lv_credit_card);
		// Two saved accounts are expected; the first one, the UK account, is picked.
		AppTestSupport.waitFor("the accounts", () -> cards.getChildCount() == 2);
		cards.performItemClick(cards.getChildAt(0), 0, 0);

		FDWithDrawalNextActivity next = AppTestSupport.open(FDWithDrawalNextActivity.class, AppTestSupport.nextStarted(pick));
		assertEquals("12345678,204060", ((TextView) next.findViewById(R.id.tv_credit_card_number)).getText().toString());
		EditText amount = (EditText) next.findViewById(R.id.et_withdrawal_amount);
		// The hint shows the pound balance, £55.50, which bounds the amounts tried below.
		assertEquals("£55.50 available", amount.getHint().toString());
		View go = next.findViewById(R.id.bt_withdrawal_next);
		go.performClick();
		// An empty amount starts nothing.
		assertNull(shadowOf(next).getNextStartedActivity());
		// The amounts are one penny over the balance and one penny under ten pounds; each gets its
		// own refusal toast and starts nothing.
		String[][] refused = {{"55.51", "提现超过允许金额"}, {"9.99", "提现最少10磅"}};
		for (String[] r : refused) {
			amount.setText(r[0]);
			go.performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(next).getNextStartedActivity());
		}
		// 55.5 equals the balance and passes; the password screen shows it as £55.50.
		amount.setText("55.5");
		go.performClick();

		FDWithDrawalPasswordctivity pass = AppTestSupport.open(FDWithDrawalPasswordctivity.class, AppTestSupport.nextStarted(next));
		assertEquals("£55.50", ((TextView) pass.findViewById(R.id.tv_amount)).getText().toString());
		EditText password = (EditText) pass.findViewById(R.id.et_password);
		password.setText("demo1234");
		pass.findViewById(R.id.bt_next).performClick();
		// A wrong password is refused by the server before the demo password is tried.
		AppTestSupport.waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		password.setText(AppTestSupport.DEMO_PASSWORD);
		pass.findViewById(R.id.bt_next).performClick();
		Intent done = AppTestSupport.nextStarted(pass);
		assertEquals(FDWithDrawalCompleteActivity.class.getName(), done.getComponent().getClassName());
		FDWithDrawalCompleteActivity complete = AppTestSupport.open(FDWithDrawalCompleteActivity.class, done);
		complete.findViewById(R.id.bt_back_account).performClick();
		Intent back = AppTestSupport.nextStarted(complete);
		assertEquals(FDAccountDetailPageActivity.class.getName(), back.getComponent().getClassName());
		// Clear-top is checked by masking, since other flags may be set on the same intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(complete.isFinishing());

		// back on the account page nothing is left to withdraw
		c.pause().resume();
		// The wait covers the reload after resuming. £55.50 moved from available to withdrawing,
		// so withdrawing goes from £20.00 to £75.50 and available drops to £0.00.
		AppTestSupport.waitFor("the new balance", () -> balanceRow(a).contains("Available | £0.00 | Withdrawing | £75.50"));
		withdrawButton(a).performClick();
		// With nothing available, the withdraw button shows a toast instead of starting the flow.
		assertEquals("You need at least 1 available to withdraw", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aWithdrawalPostsItsBalancesUnitOnceAndSaysWhenNoAnswerComes() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDAccountDetailPageActivity> c = FDAccountDetailPageActivityTest.openAccount();
		FDAccountDetailPageActivity a = c.get();
		((ListView) a.findViewById(R.id.lv_widtdraw)).getChildAt(1).findViewById(R.id.tv_widtdraw).performClick();
		// The second balance row, in euros, led to this account picker.
		FDWithDrawalActivity pick = AppTestSupport.open(FDWithDrawalActivity.class, AppTestSupport.nextStarted(a));
		ListView cards = (ListView) pick.findViewById(R.id.lv_credit_card);
		AppTestSupport.waitFor("the accounts", () -> cards.getChildCount() == 2);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		FDWithDrawalNextActivity next = AppTestSupport.open(FDWithDrawalNextActivity.class, AppTestSupport.nextStarted(pick));
		// The hint now shows the euro balance of €8.00.
		assertEquals("€8.00 available", ((EditText) next.findViewById(R.id.et_withdrawal_amount)).getHint().toString());
		// a lone decimal point is not an amount yet
		((EditText) next.findViewById(R.id.et_withdrawal_amount)).setText(".");
		// Only a lone "." was entered, so no screen is started.
		next.findViewById(R.id.bt_withdrawal_next).performClick();
		assertNull(shadowOf(next).getNextStartedActivity());

		// the euro balance is below the screen's minimum, so the password screen gets 5 euros directly
		Intent withdraw = new Intent().putExtra("creditCardInfo", (CreditCardInfo) cards.getItemAtPosition(0))
				.putExtra("amount", 5f).putExtra("unit", "EUR");
		// The intent carries the account, the amount 5 as a float and the unit EUR. 8 − 5 leaves
		// the €3.00 available checked at the end.
		FDWithDrawalPasswordctivity pass = AppTestSupport.open(FDWithDrawalPasswordctivity.class, withdraw);
		((EditText) pass.findViewById(R.id.et_password)).setText(AppTestSupport.DEMO_PASSWORD);
		View send = pass.findViewById(R.id.bt_next);
		// Stopping the server just before the click makes the send fail on the network.
		AppTestSupport.stopServer();
		send.performClick();
		AppTestSupport.waitFor("the failure", () -> "Could not send, please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, pass.findViewById(R.id.circleProgressBar).getVisibility());
		// After the failure the button is usable again, so the user can retry.
		assertTrue(send.isEnabled());

		AppTestSupport.startServer(false);
		send.performClick();
		// The button is disabled right after the click and enabled again once the complete screen
		// has been started.
		assertFalse(send.isEnabled());
		assertEquals(FDWithDrawalCompleteActivity.class.getName(), AppTestSupport.nextStarted(pass).getComponent().getClassName());
		assertTrue(send.isEnabled());
		c.pause().resume();
		// Resuming reloads the page, and the euro row shows €5.00 withdrawing out of the €8.00.
		AppTestSupport.waitFor("the euro balance", () -> AppTestSupport.visibleTexts(((ListView) a.findViewById(R.id.lv_widtdraw))
				.getChildAt(1)).contains("Available | €3.00 | Withdrawing | €5.00"));
	}
}
