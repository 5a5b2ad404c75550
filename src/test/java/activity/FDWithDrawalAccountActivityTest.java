/*
 * Exercises the withdrawal-account list and the add and edit forms against the test server. It
 * covers listing, swipe-to-delete, editing a UK account, and adding one through the three-box sort
 * code. It also checks the toasts and kept state when the server refuses or is gone. Rows are read
 * as visible texts, each followed by " |". openList opens a fresh list screen each time, so a
 * check sees the server's current data rather than an old screen's rows.
 */
package activity;

import static support.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fandianduoduo.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import model.CreditCardInfo;
import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDWithDrawalAccountActivityTest {

	/** The account list screen once the server's list is shown. */
	private static ListView openList(int rows) {
		// Waiting on the child count as well as the adapter makes sure the rows are laid out,
		// because swipeAndTap reads child views and their positions. rows is the number of
		// accounts the server should return.
		FDWithDrawalAccountActivity a = AppTestSupport.open(FDWithDrawalAccountActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.lv_credit_card);
		AppTestSupport.waitFor("the accounts", () -> list.getAdapter() != null && list.getChildCount() == rows);
		return list;
	}

	/** Swipes the row left and taps the menu button at index. */
	private static void swipeAndTap(ListView list, int row, int index) {
		// The row child is looked up by its position among the list's laid-out children.
		View child = list.getChildAt(row);
		// The swipe starts 10 px inside the right edge at the row's vertical middle and moves left
		// by 150 and then 300 px over 100 ms. For example, a 480 px wide list gives x going 470,
		// 320, 170.
		int y = (child.getTop() + child.getBottom()) / 2, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The row is fetched again after the swipe, and its second child is the menu. Its only
		// visible text is "Edit", so index 0 is the edit button; the tests use index 1, which has
		// no visible text, to delete.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("Edit", AppTestSupport.visibleTexts(menu).replace(" |", ""));
		menu.getChildAt(index).performClick();
	}

	@Test
	public void swipeDeletesOnTheServerAndEditFillsTheFormAndSavesIt() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		ListView list = openList(2);
		assertEquals("UK Bank Account | 12345678,204060 |", AppTestSupport.visibleTexts(list.getChildAt(0)));
		assertEquals("Alipay | demo@alipay.example |", AppTestSupport.visibleTexts(list.getChildAt(1)));

		// Menu index 1 on the second row deletes that account on the server, and the list drops to
		// one child once the reply is handled.
		swipeAndTap(list, 1, 1);
		AppTestSupport.waitFor("the deletion", () -> list.getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened list confirms the deletion reached the server, not just this screen's
		// adapter.
		assertEquals("UK Bank Account | 12345678,204060 |", AppTestSupport.visibleTexts(openList(1).getChildAt(0)));

		swipeAndTap(list, 0, 0);
		// The list's context is the list screen, which started the edit form with the chosen
		// account.
		Intent edit = AppTestSupport.nextStarted((android.app.Activity) list.getContext());
		FDUpdateWithDrawalAccountActivity u = AppTestSupport.open(FDUpdateWithDrawalAccountActivity.class, edit);
		Spinner types = (Spinner) u.findViewById(R.id.spinnerCityStatic);
		AppTestSupport.waitFor("the types", () -> types.getAdapter() != null);
		assertEquals("UK Bank Account", types.getSelectedItem());
		// The sort code row shows for the UK type. The stored number "12345678,204060" is split at
		// the comma into the account number and three two-digit boxes: 20, 40 and 60.
		assertEquals(View.VISIBLE, u.findViewById(R.id.ll_sort_code).getVisibility());
		assertEquals("Demo User 12345678 20 40 60", text(u, R.id.tv_name_china) + " " + text(u, R.id.et_account_number) + " "
				+ text(u, R.id.sort_code1) + " " + text(u, R.id.sort_code2) + " " + text(u, R.id.sort_code3));
		((EditText) u.findViewById(R.id.tv_name_china)).setText("Dora Demo");
		((EditText) u.findViewById(R.id.sort_code3)).setText("61");
		u.findViewById(R.id.bt_add_withdrawal_account).performClick();
		AppTestSupport.waitFor("the update", u::isFinishing);
		assertEquals("Account saved", ShadowToast.getTextOfLatestToast());
		// Changing the third box from 60 to 61 comes back as 204061, so the form joins the boxes
		// after a comma when saving.
		assertEquals("UK Bank Account | 12345678,204061 |", AppTestSupport.visibleTexts(openList(1).getChildAt(0)));
	}

	@Test
	public void addTakesTypesFromTheServerMovesThroughTheSortCodeAndPosts() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		FDWithDrawalAccountActivity accounts = AppTestSupport.open(FDWithDrawalAccountActivity.class, new Intent());
		accounts.findViewById(R.id.bt_add_withdrawal_account).performClick();
		FDAddWithDrawalAccountActivity a = AppTestSupport.open(FDAddWithDrawalAccountActivity.class, AppTestSupport.nextStarted(accounts));
		Spinner types = (Spinner) a.findViewById(R.id.spinnerCityStatic);
		View sortCode = a.findViewById(R.id.ll_sort_code);
		// The first type is the UK one and is selected by default, so the sort code row shows once
		// the types arrive. The check then switches to type 1 and back to see the row hide and
		// reappear.
		AppTestSupport.waitFor("the types", () -> types.getAdapter() != null && sortCode.getVisibility() == View.VISIBLE);
		assertEquals(2, types.getCount());
		assertEquals("Alipay", types.getItemAtPosition(1));
		types.setSelection(1);
		AppTestSupport.waitFor("the row to hide", () -> sortCode.getVisibility() == View.GONE);
		types.setSelection(0);
		AppTestSupport.waitFor("the row to show", () -> sortCode.getVisibility() == View.VISIBLE);

		EditText[] boxes = {(EditText) a.findViewById(R.id.sort_code1), (EditText) a.findViewById(R.id.sort_code2),
				(EditText) a.findViewById(R.id.sort_code3)};
		boxes[0].requestFocus();
		// One character keeps the focus in the first box. The second character moves it on, and
		// the third box gives its focus up when full.
		boxes[0].setText("1");
		assertTrue(boxes[0].isFocused());
		boxes[0].setText("11");
		assertTrue(boxes[1].isFocused());
		boxes[1].setText("22");
		assertTrue(boxes[2].isFocused());
		boxes[2].setText("33");
		assertFalse(boxes[2].isFocused());
		((EditText) a.findViewById(R.id.et_account_number)).setText("99887766");

		// no name: the server refuses and the form stays
		a.findViewById(R.id.bt_add_withdrawal_account).performClick();
		AppTestSupport.waitFor("the refusal", () -> "The account could not be saved".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.tv_name_china)).setText("Dora Demo");
		// no sort code: refused too
		for (EditText box : boxes) {
			box.setText("");
		}
		// The earlier refusal toast is still the latest, so it is cleared; otherwise the wait
		// below would pass at once on the old toast.
		ShadowToast.reset();
		a.findViewById(R.id.bt_add_withdrawal_account).performClick();
		AppTestSupport.waitFor("the refusal", () -> "The account could not be saved".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		for (int i = 0; i < boxes.length; i++) {
			// Fills 11, 22 and 33, which shows as sort code 112233 on the new third row.
			boxes[i].setText("" + (i + 1) + (i + 1));
		}
		a.findViewById(R.id.bt_add_withdrawal_account).performClick();
		AppTestSupport.waitFor("the save", a::isFinishing);
		assertEquals("Account saved", ShadowToast.getTextOfLatestToast());
		// The list now has three accounts: the two the server started with plus the one just
		// added.
		assertEquals("UK Bank Account | 99887766,112233 |", AppTestSupport.visibleTexts(openList(3).getChildAt(2)));
	}

	/**
	 * Waits for the toast and then clears it, so a later wait for the same text needs a new toast
	 * rather than passing on this one.
	 */
	private static void waitForToast(String toast) {
		AppTestSupport.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Taps save on the add or edit form and checks that it stays open and says so. */
	private static void saveFails(android.app.Activity form) {
		form.findViewById(R.id.bt_add_withdrawal_account).performClick();
		waitForToast("The account could not be saved");
		assertFalse(form.isFinishing());
		// A failed save must also hide the spinner shown while saving.
		assertEquals(View.GONE, form.findViewById(R.id.circleProgressBar).getVisibility());
	}

	@Test
	public void aRefusedOrUnansweredCallKeepsTheRowsAndTheFormsAndSaysSo() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		// Two list screens are opened on the same server data, so the second still shows the
		// account the first one deletes.
		ListView first = openList(2), second = openList(2);
		swipeAndTap(first, 1, 1);
		AppTestSupport.waitFor("the deletion", () -> first.getChildCount() == 1);
		// the other screen deletes the same account again: the server answers 404
		swipeAndTap(second, 1, 1);
		waitForToast("Could not delete, please try again");
		// The refused delete leaves the second screen at two rows, including the account already
		// gone on the server.
		assertEquals(2, second.getAdapter().getCount());
		// Row 0 holds an account that still exists; it feeds the edit forms below.
		CreditCardInfo card = (CreditCardInfo) second.getItemAtPosition(0);

		// the types are loaded, then the network goes
		FDAddWithDrawalAccountActivity add = AppTestSupport.open(FDAddWithDrawalAccountActivity.class, new Intent());
		Intent edit = new Intent().putExtra("creditCardInfo", card);
		FDUpdateWithDrawalAccountActivity update = AppTestSupport.open(FDUpdateWithDrawalAccountActivity.class, edit);
		AppTestSupport.waitFor("the types", () -> ((Spinner) add.findViewById(R.id.spinnerCityStatic)).getAdapter() != null
				&& ((Spinner) update.findViewById(R.id.spinnerCityStatic)).getAdapter() != null);
		// The server is stopped only after both forms have their types, so these saves fail on the
		// network, not on a missing type.
		AppTestSupport.stopServer();
		saveFails(add);
		saveFails(update);
		// Deleting the first account, which does still exist, also fails without a server, and
		// both rows stay.
		swipeAndTap(second, 0, 1);
		waitForToast("Could not delete, please try again");
		assertEquals(2, second.getAdapter().getCount());

		// no types could be loaded: nothing is selected to send
		saveFails(AppTestSupport.open(FDAddWithDrawalAccountActivity.class, new Intent()));
		saveFails(AppTestSupport.open(FDUpdateWithDrawalAccountActivity.class, edit));
		// The list screen with no server shows the load failure toast.
		AppTestSupport.open(FDWithDrawalAccountActivity.class, new Intent());
		waitForToast("Could not load, please try again");
	}

	@Test
	public void editingAUkAccountWithAShortSortCodeFillsTheBoxesItReaches() throws Exception {
		AppTestSupport.startServer(false);
		AppTestSupport.loginAsDemo();
		// The card number holds only four sort code digits, "2040". The first two boxes get 20 and
		// 40 and the third stays empty, as the trailing space in the expected string shows.
		CreditCardInfo card = new Gson().fromJson("{id: 1, type: 'UK Bank Account', name: 'Demo User', "
				+ "card_number: '12345678,2040', client: 1}", CreditCardInfo.class);
		FDUpdateWithDrawalAccountActivity u = AppTestSupport.open(FDUpdateWithDrawalAccountActivity.class,
				new Intent().putExtra("creditCardInfo", card));
		AppTestSupport.waitFor("the types", () -> ((Spinner) u.findViewById(R.id.spinnerCityStatic)).getAdapter() != null);
		assertEquals("12345678 20 40 ", text(u, R.id.et_account_number) + " " + text(u, R.id.sort_code1) + " "
				+ text(u, R.id.sort_code2) + " " + text(u, R.id.sort_code3));
	}
}
