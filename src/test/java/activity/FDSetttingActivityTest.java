/*
 * Checks the settings screen with the demo client logged in: a password change through the
 * modify-password screen, its local and server failures, logout, the about toast and the feedback
 * start. changePassword walks from settings to the modify screen, fills the three fields and taps
 * its button, leaving the result checks to each test.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fandianduoduo.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppTestSupport;
import util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class FDSetttingActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
	}

	private static Activity changePassword(String old, String new1, String new2) {
		// Goes through the settings row rather than opening the modify screen directly, so the
		// row's navigation is checked each time.
		Activity settings = AppTestSupport.open(FDSetttingActivity.class, null);
		settings.findViewById(R.id.rl_change_password).performClick();
		Intent next = AppTestSupport.nextStarted(settings);
		assertEquals(FDModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
		Activity screen = AppTestSupport.open(FDModifyPasswordActivity.class, next);
		((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
		((EditText) screen.findViewById(R.id.et_new_password)).setText(new1);
		((EditText) screen.findViewById(R.id.et_confirm_password)).setText(new2);
		// bt_login_out is the submit button's id on the modify-password screen.
		screen.findViewById(R.id.bt_login_out).performClick();
		return screen;
	}

	@Test
	public void matchingNewPasswordsChangeItAndTheNewOneLogsIn() {
		// Changes the demo password to brandnew99 on the server.
		Activity screen = changePassword(AppTestSupport.DEMO_PASSWORD, "brandnew99", "brandnew99");
		AppTestSupport.waitFor("the change", screen::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// A login with the new password reaching the main tabs shows that the server took the
		// change.
		Activity login = FDLoginActivityTest.submit(AppTestSupport.DEMO_EMAIL, "brandnew99", R.id.bt_login);
		assertEquals(FDMainTabActivity.class.getName(), AppTestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void differingNewPasswordsOrAWrongOldOneShowTheirToasts() throws Exception {
		Activity screen = changePassword(AppTestSupport.DEMO_PASSWORD, "brandnew99", "brandnew98");
		// Differing new passwords are rejected with a toast at once, with no wait.
		assertEquals("密码填写不一致", ShadowToast.getTextOfLatestToast());
		changePassword("wrongold99", "brandnew99", "brandnew99");
		// A wrong old password is refused by the server, so the failure toast comes after its
		// reply.
		AppTestSupport.waitFor("the failure toast", () -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		// screen is still the mismatch screen from the first call, and it stays open.
		assertTrue(!screen.isFinishing());
		// no answer at all
		ShadowToast.reset();
		AppTestSupport.stopServer();
		// With the server stopped the request gets no answer and ends in the same failure toast.
		screen = changePassword(AppTestSupport.DEMO_PASSWORD, "brandnew99", "brandnew99");
		AppTestSupport.waitFor("the failure toast", () -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void logOutClearsStoredValuesOpensLoginAndTheNextLaunchGoesToLogin() {
		// Stores firstStart as no before logging out; the splash screen's context only serves to
		// reach the stored values.
		SPUtils.put(AppTestSupport.open(FDSplashActivity.class, null), "firstStart", "no");
		Activity settings = AppTestSupport.open(FDSetttingActivity.class, null);
		settings.findViewById(R.id.bt_login_out).performClick();
		assertEquals(FDLoginActivity.class.getName(), AppTestSupport.nextStarted(settings).getComponent().getClassName());
		// Logout clears key and email, which read back as the empty default.
		assertEquals("", SPUtils.get(settings, "key", ""));
		assertEquals("", SPUtils.get(settings, "email", ""));
		Activity splash = AppTestSupport.open(FDSplashActivity.class, null);
		// With the key cleared, the next splash launch leads to login.
		assertEquals(FDLoginActivity.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackAsksForTheFeedbackScreen() {
		Activity settings = AppTestSupport.open(FDSetttingActivity.class, null);
		settings.findViewById(R.id.rl_about_fddd).performClick();
		// The about row shows its version text as a toast.
		assertEquals("version 2.0", ShadowToast.getTextOfLatestToast());
		// FeedbackAgent.sStarted counts feedback screen starts, and one click must add exactly
		// one.
		int before = FeedbackAgent.sStarted;
		settings.findViewById(R.id.rl_suggest_feedback).performClick();
		assertEquals(before + 1, FeedbackAgent.sStarted);
	}
}
