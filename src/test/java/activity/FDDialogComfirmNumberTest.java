/*
 * Before each test, logs in as the demo client, opens the orders to confirm and waits for four
 * rows. openRowAction builds a row's view, checks its action label, clicks it and opens the dialog
 * that click starts. The tests confirm an order and a return and check the state the server then
 * holds. They also check that a refused change leaves the dialog open with a toast until cancel
 * closes it.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fandianduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;

/** The confirm and return dialogs, opened from the action of a row of the orders to confirm. */
@RunWith(RobolectricTestRunner.class)
public class FDDialogComfirmNumberTest {
	private FDOrderComfirmActivity orders;

	@Before
	public void openOrdersToConfirm() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		orders = AppTestSupport.open(FDOrderComfirmActivity.class, null);
		ListView list = orders.findViewById(R.id.lv_need_to_comfirm);
		// The count must reach four before openRowAction picks rows by position.
		AppTestSupport.waitFor("the orders to confirm", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
	}

	@Test
	public void confirmingAnOrderMovesItToConfirmedAndCloses() throws Exception {
		FDDialogComfirmNumber dialog = openRowAction(0, "Confirm", FDDialogComfirmNumber.class);
		// The dialog shows the order's number.
		assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("100002"));
		dialog.findViewById(R.id.bt_confirm).performClick();
		AppTestSupport.waitFor("the dialog to close", dialog::isFinishing);
		assertEquals("Confirmed", ShadowToast.getTextOfLatestToast());
		// The state is read back through serverOrder rather than from the screen.
		assertEquals("order_confirmed", FDDialogUpLoadReceiptTest.serverOrder("100002").getState());
	}

	@Test
	public void aRefusedConfirmShowsItsToastAndCancelCloses() throws Exception {
		// confirmed meanwhile elsewhere: the server refuses the move
		FDDialogUpLoadReceiptTest.https("POST", "/orders/100002/change_state/?current=order_created&next=order_confirmed");
		FDDialogComfirmNumber dialog = openRowAction(0, "Confirm", FDDialogComfirmNumber.class);
		dialog.findViewById(R.id.bt_confirm).performClick();
		AppTestSupport.waitFor("the failure toast", () -> "Could not confirm, please try again".equals(ShadowToast.getTextOfLatestToast()));
		// A refused change keeps the dialog open and hides the spinner, so the user can retry or
		// cancel.
		assertFalse(dialog.isFinishing());
		assertEquals(View.GONE, dialog.findViewById(R.id.circleProgressBar).getVisibility());
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void confirmingAReturnMovesItToReturnConfirmed() throws Exception {
		// Row 3 is the return; its action opens the return dialog, which extends the confirm
		// dialog.
		FDDialogComfirmNumber dialog = openRowAction(3, "Return", FDDialogReturnGoodsActivity.class);
		assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("100004"));
		dialog.findViewById(R.id.bt_confirm).performClick();
		AppTestSupport.waitFor("the dialog to close", dialog::isFinishing);
		assertEquals("Confirmed", ShadowToast.getTextOfLatestToast());
		assertEquals("return_confirmed", FDDialogUpLoadReceiptTest.serverOrder("100004").getState());
	}

	private <T extends FDDialogComfirmNumber> T openRowAction(int pos, String label, Class<T> dialog) {
		ListView list = orders.findViewById(R.id.lv_need_to_comfirm);
		// getView builds the row straight from the adapter with no recycled view, so the row needs
		// no layout pass and may be off screen.
		TextView action = list.getAdapter().getView(pos, null, list).findViewById(R.id.to_comfirm_page);
		assertEquals(label, action.getText().toString());
		action.performClick();
		android.content.Intent next = AppTestSupport.nextStarted(orders);
		assertEquals(dialog.getName(), next.getComponent().getClassName());
		return AppTestSupport.open(dialog, next);
	}
}
