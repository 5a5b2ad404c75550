/*
 * Exercises the login screen's two buttons against a running server. Login stores the returned key
 * and e-mail and opens the main tabs, register does the same for a new address, and bad input or a
 * refusal leaves the screen with a toast. submit and waitForReply are shared helpers, and
 * FDSetttingActivityTest reuses submit to log in with a changed password.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fandianduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;
import util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class FDLoginActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets the server started before it touches a screen.
		AppTestSupport.startServer(true);
	}

	/** Types the pair, clicks the button and returns the screen. */
	static Activity submit(String email, String password, int button) {
		// A new login screen for each call, so text typed by an earlier submit is not carried
		// over.
		Activity login = AppTestSupport.open(FDLoginActivity.class, null);
		((EditText) login.findViewById(R.id.user_name)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(button).performClick();
		return login;
	}

	static void waitForReply(Activity screen) {
		// The progress bar goes back to GONE once the server's reply is handled, which makes it
		// the signal to wait on.
		AppTestSupport.waitFor("the server's reply",
				() -> screen.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE);
	}

	@Test
	public void registeredPairStoresKeyAndEmailAndOpensMainTabs() {
		// The address is typed in mixed case; the stored e-mail below is compared with the
		// DEMO_EMAIL constant.
		Activity login = submit("Demo@Example.com", AppTestSupport.DEMO_PASSWORD, R.id.bt_login);
		Intent next = AppTestSupport.nextStarted(login);
		assertEquals(FDMainTabActivity.class.getName(), next.getComponent().getClassName());
		// Any non-empty key counts; its value comes from the server.
		assertFalse(((String) SPUtils.get(login, "key", "")).isEmpty());
		assertEquals(AppTestSupport.DEMO_EMAIL, SPUtils.get(login, "email", ""));
		// The login screen finishes, so it does not stay under the main tabs.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity login = submit(AppTestSupport.DEMO_EMAIL, "wrongpassword", R.id.bt_login);
		// Waits for any toast first, then compares its text with the server's message exactly.
		AppTestSupport.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to log in with provided credentials.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The key stays at the empty default because nothing was stored.
		assertEquals("", SPUtils.get(login, "key", ""));
	}

	@Test
	public void malformedEmailOrShortPasswordShowsItsToastAndSendsNothing() {
		// Both buttons apply the same local checks before any request: a malformed address, then a
		// seven-character password.
		for (int button : new int[] { R.id.bt_login, R.id.bt_register }) {
			Activity screen = submit("demo.example.com", AppTestSupport.DEMO_PASSWORD, button);
			// A GONE progress bar right after the click shows that no request was started.
			assertEquals(View.GONE, screen.findViewById(R.id.circleProgressBar).getVisibility());
			// The login button's toast text is written in the code and the register button's comes
			// from string resources; showedToast searches every toast shown, not just the latest.
			assertTrue(ShadowToast.showedToast(button == R.id.bt_login ? "邮箱格式不正确"
					: screen.getString(R.string.mailbox_not_correct)));
			// Seven characters count as too short.
			screen = submit(AppTestSupport.DEMO_EMAIL, "1234567", button);
			assertEquals(View.GONE, screen.findViewById(R.id.circleProgressBar).getVisibility());
			assertTrue(ShadowToast.showedToast(button == R.id.bt_login ? "密码数小于8位"
					: screen.getString(R.string.Password_length_less)));
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void registerNewEmailOpensMainTabsAndTakenEmailShowsTheServersMessage() {
		// A fresh address registers and is logged in at once: key and e-mail are stored as after a
		// login.
		Activity login = submit("new.user@example.com", "newpass123", R.id.bt_register);
		assertEquals(FDMainTabActivity.class.getName(), AppTestSupport.nextStarted(login).getComponent().getClassName());
		assertFalse(((String) SPUtils.get(login, "key", "")).isEmpty());
		assertEquals("new.user@example.com", SPUtils.get(login, "email", ""));
		// the new client then logs in with that pair
		SPUtils.clear(login);
		login = submit("new.user@example.com", "newpass123", R.id.bt_login);
		assertEquals(FDMainTabActivity.class.getName(), AppTestSupport.nextStarted(login).getComponent().getClassName());

		// The demo address is already taken, so registering it again fails on the server with its
		// message.
		login = submit(AppTestSupport.DEMO_EMAIL, "another123", R.id.bt_register);
		waitForReply(login);
		assertEquals("A user is already registered with this e-mail address.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
