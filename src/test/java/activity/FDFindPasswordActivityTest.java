/*
 * Checks the password-recovery screen against the server with three addresses: a known one, which
 * leads on to login, an unknown one, which shows the server's reply, and a malformed one, rejected
 * before anything is sent. send opens a new screen for each address, so no typed text passes from
 * one case to the next.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDFindPasswordActivityTest {

	/**
	 * Opens a fresh screen, types the address and taps the recover button; the caller checks what
	 * followed.
	 */
	private static Activity send(String email) {
		Activity screen = AppTestSupport.open(FDFindPasswordActivity.class, null);
		((EditText) screen.findViewById(R.id.user_name)).setText(email);
		screen.findViewById(R.id.bt_find_password).performClick();
		return screen;
	}

	@Test
	public void knownEmailOpensLoginUnknownShowsTheReplyMalformedShowsItsToast() throws Exception {
		AppTestSupport.startServer(false);
		Activity screen = send("DEMO@example.com");
		// The known address leads on to the login screen.
		assertEquals(FDLoginActivity.class.getName(), AppTestSupport.nextStarted(screen).getComponent().getClassName());

		screen = send("nobody@example.com");
		Activity unknown = screen;
		// The hidden progress bar marks that the server's reply has been handled.
		AppTestSupport.waitFor("the reply", () -> unknown.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("No account uses this e-mail address."));
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = send("not-an-email");
		// The format toast is checked at once, with no wait, and the progress bar is GONE, so the
		// check happens on the screen itself.
		assertEquals("\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.circleProgressBar).getVisibility());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
