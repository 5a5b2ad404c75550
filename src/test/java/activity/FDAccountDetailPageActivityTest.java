/*
 * Drives the account page against the server that AppTestSupport starts, as the demo client or as
 * a newly registered one. It checks the order counts, the greeting, the saving total and the
 * balance rows, and the screens that the page's controls open. openAccount and waitLoaded are
 * shared helpers, and every check runs only after the page's asynchronous load has filled its
 * fields. clickOpens and started read the next intent the activity started and turn its component
 * name into a class for comparison. Some tests pause and resume the controller so the page fetches
 * again, then wait for the changed values.
 */
package activity;

import static support.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDAccountDetailPageActivityTest {

	/** Opens the account page as the demo client and waits for the account and the order counts. */
	static ActivityController<FDAccountDetailPageActivity> openAccount() {
		// Logs in first because setup runs create through resume in one go, and the page starts
		// loading within that.
		AppTestSupport.loginAsDemo();
		ActivityController<FDAccountDetailPageActivity> c = Robolectric.buildActivity(FDAccountDetailPageActivity.class).setup();
		waitLoaded(c.get());
		return c;
	}

	static void waitLoaded(FDAccountDetailPageActivity a) {
		// The page is ready only when the saving text, the to-confirm count and at least one
		// balance row are all filled; these may arrive at different times, so checking one alone
		// could race.
		AppTestSupport.waitFor("the account", () -> text(a, R.id.tv_total_available).length() > 0
				&& text(a, R.id.tv_nedd_to_confirm).length() > 0 && ((ListView) a.findViewById(R.id.lv_widtdraw)).getChildCount() > 0);
	}

	static Class<?> clickOpens(android.app.Activity a, View v) {
		// performClick runs the listener synchronously, so the started intent is already recorded
		// when started reads it.
		v.performClick();
		return started(a);
	}

	static Class<?> started(android.app.Activity a) {
		// The component's class name is loaded so callers can compare classes; a name with no
		// matching class fails the test as an AssertionError rather than a checked exception.
		Intent next = AppTestSupport.nextStarted(a);
		try {
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsCountsGreetingWatchesSavingAndBalancesAndOpensTheirPages() throws Exception {
		AppTestSupport.startServer(true);
		FDAccountDetailPageActivity a = openAccount().get();
		// unconfirmed 2 created + 1 confirmed + 1 return; waiting 1 uploaded + 1 verified; done 3 finished + 3 others
		assertEquals("04 02 06", text(a, R.id.tv_nedd_to_confirm) + " " + text(a, R.id.tv_waiting_rebate) + " "
				+ text(a, R.id.tv_successful_rebate));
		assertEquals("Email: demo@example.com", text(a, R.id.email));
		assertEquals("02 02", text(a, R.id.account_brands) + " " + text(a, R.id.account_stores));
		// every amount of both balances: GBP 55.5 + 105.5 + 20 + 30, EUR 8 + 8
		assertTrue(text(a, R.id.tv_total_available), text(a, R.id.tv_total_available).endsWith("has saved £227.00 for you"));
		ListView balances = (ListView) a.findViewById(R.id.lv_widtdraw);
		// One row per currency, pounds first and then euros.
		assertEquals(2, balances.getChildCount());
		// visibleTexts ends each shown text with " |", so the Withdraw button's label closes the
		// row.
		assertEquals("Total | £105.50 | Available | £55.50 | Withdrawing | £20.00 | Withdraw |",
				AppTestSupport.visibleTexts(balances.getChildAt(0)));
		assertEquals("Total | €8.00 | Available | €8.00 | Withdrawing | €0.00 | Withdraw |",
				AppTestSupport.visibleTexts(balances.getChildAt(1)));

		assertEquals(FDOrderComfirmActivity.class, clickOpens(a, a.findViewById(R.id.tv_nedd_to_confirm)));
		assertEquals(FDOrderWaitingRebateActivity.class, clickOpens(a, a.findViewById(R.id.tv_waiting_rebate)));
		assertEquals(FDOrderSuccessRebateActivity.class, clickOpens(a, a.findViewById(R.id.tv_successful_rebate)));
		// The whole rows react to a touch down rather than a click, so a single ACTION_DOWN at (5,
		// 5) inside each row must already start its list.
		int[] rows = {R.id.order_unconfirmed, R.id.order_wait_rebate, R.id.order_rebate_success};
		Class<?>[] lists = {FDOrderComfirmActivity.class, FDOrderWaitingRebateActivity.class, FDOrderSuccessRebateActivity.class};
		for (int i = 0; i < rows.length; i++) {
			// The event times come from uptimeMillis, the clock that MotionEvent uses.
			long now = SystemClock.uptimeMillis();
			a.findViewById(rows[i]).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertEquals(lists[i], started(a));
		}
		assertEquals(FDSetttingActivity.class, clickOpens(a, a.findViewById(R.id.ib_login_message)));

		// the collection rows open the collection tab on its brands page and on its stores page
		int[] pages = {R.id.ll_collection_brand, R.id.ll_collection_store};
		// The started tab's pager page follows the row order: brands land on page 0, stores on
		// page 1.
		for (int i = 0; i < pages.length; i++) {
			a.findViewById(pages[i]).performClick();
			Intent tab = AppTestSupport.nextStarted(a);
			// The intent is opened as a real activity so the extra it carries can be checked
			// through the pager it selects.
			FDMainTabActivity main = AppTestSupport.open(FDMainTabActivity.class, tab);
			// The pager may not exist yet when the tab opens, so the test waits for the view
			// before reading it.
			AppTestSupport.waitFor("the collection tab", () -> main.findViewById(R.id.brand_pager) != null);
			assertEquals(i, ((ViewPager) main.findViewById(R.id.brand_pager)).getCurrentItem());
		}
	}

	@Test
	public void aNewlyRegisteredClientSeesItsOwnPageAndCompletesIt() throws Exception {
		AppTestSupport.startServer(true);
		// Registers through the login screen instead of loginAsDemo, so the page shows the new
		// account.
		AppTestSupport.nextStarted(FDLoginActivityTest.submit("new.user@example.com", "newpass123", R.id.bt_register));
		ActivityController<FDAccountDetailPageActivity> c = Robolectric.buildActivity(FDAccountDetailPageActivity.class).setup();
		FDAccountDetailPageActivity a = c.get();
		waitLoaded(a);
		assertEquals("Email: new.user@example.com", text(a, R.id.email));
		// A fresh account has no orders and no watched brands or stores, so all five counts read
		// 00.
		assertEquals("00 00 00 00 00", text(a, R.id.tv_nedd_to_confirm) + " " + text(a, R.id.tv_waiting_rebate) + " "
				+ text(a, R.id.tv_successful_rebate) + " " + text(a, R.id.account_brands) + " " + text(a, R.id.account_stores));
		assertTrue(text(a, R.id.tv_total_available), text(a, R.id.tv_total_available).endsWith("has saved £0.00 for you"));
		assertEquals(FDSetttingActivity.class, clickOpens(a, a.findViewById(R.id.ib_login_message)));

		a.findViewById(R.id.complete_imformation).performClick();
		FDCompleteInformationActivity info = AppTestSupport.open(FDCompleteInformationActivity.class, AppTestSupport.nextStarted(a));
		((EditText) info.findViewById(R.id.et_nickname)).setText("Nora");
		info.findViewById(R.id.bt_save).performClick();
		// The form finishes only once the save succeeds.
		AppTestSupport.waitFor("the save", info::isFinishing);
		// Pausing and resuming makes the page fetch again, and that reload carries the new
		// nickname into the greeting.
		c.pause().resume();
		AppTestSupport.waitFor("the nickname", () -> text(a, R.id.name).equals("Hello, Nora"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void theSavingIsInGbpInChineseToo() throws Exception {
		AppTestSupport.startServer(true);
		FDAccountDetailPageActivity a = openAccount().get();
		assertTrue(text(a, R.id.tv_total_available), text(a, R.id.tv_total_available).endsWith("我们为您节省了 £227.00"));
	}

	@Test
	public void withoutTheServerThePageSaysItCouldNotLoad() throws Exception {
		AppTestSupport.startServer(false);
		// The server is started and then stopped, so the page's requests fail; loginAsDemo runs
		// after the stop, so it needs no server.
		AppTestSupport.stopServer();
		AppTestSupport.loginAsDemo();
		Robolectric.buildActivity(FDAccountDetailPageActivity.class).setup();
		// A failed load is reported by a toast.
		AppTestSupport.waitFor("the failure", () -> "Could not load, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void verifyLinkSendsTheMailThenTheVerifiedAccountShowsTheCheck() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDAccountDetailPageActivity> c = openAccount();
		FDAccountDetailPageActivity a = c.get();
		View link = a.findViewById(R.id.verify_email), check = a.findViewById(R.id.ev_email_check);
		// The demo account starts unverified, with the link shown and the check hidden.
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals(View.GONE, check.getVisibility());
		link.performClick();
		AppTestSupport.waitFor("the toast", () -> "A verification email has been sent".equals(ShadowToast.getTextOfLatestToast()));
		// The progress bar is hidden again once the request ends.
		assertEquals(View.GONE, a.findViewById(R.id.pb_update_progress).getVisibility());
		// back on the page once the mail's link is followed
		c.pause().resume();
		// The check replaces the link only after the reload that resume triggers.
		AppTestSupport.waitFor("the check", () -> check.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, link.getVisibility());
	}

	@Test
	public void withdrawalAccountsOpenOnlyOnceANicknameCompletesTheProfile() throws Exception {
		AppTestSupport.startServer(true);
		ActivityController<FDAccountDetailPageActivity> c = openAccount();
		FDAccountDetailPageActivity a = c.get();
		// The demo client has no nickname, so the greeting ends after the comma and space.
		assertEquals("Hello, ", text(a, R.id.name));
		a.findViewById(R.id.my_withdrawl_account).performClick();
		assertEquals("Please complete your account information first", ShadowToast.getTextOfLatestToast());
		// The refused click starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.complete_imformation).performClick();
		Intent form = AppTestSupport.nextStarted(a);
		// The page is paused while the form is in front, and the later resume triggers the reload.
		c.pause();
		FDCompleteInformationActivity info = AppTestSupport.open(FDCompleteInformationActivity.class, form);
		info.findViewById(R.id.bt_save).performClick();
		// Saving with an empty nickname is refused with a toast, and the form stays open.
		AppTestSupport.waitFor("the refusal", () -> "Could not save, please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		((EditText) info.findViewById(R.id.et_nickname)).setText("Dora");
		info.findViewById(R.id.bt_save).performClick();
		AppTestSupport.waitFor("the save", info::isFinishing);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		c.resume();
		AppTestSupport.waitFor("the nickname", () -> text(a, R.id.name).equals("Hello, Dora"));
		// With the nickname saved, the same click now opens the withdrawal accounts.
		assertEquals(FDWithDrawalAccountActivity.class, clickOpens(a, a.findViewById(R.id.my_withdrawl_account)));
	}
}
