package activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDSplashActivityTest {

	@Test
	public void launchOpensIntroThenLoginThenMainTabsOnceAKeyIsStored() {
		assertEquals(FDVPSplashActivity.class.getName(), launch());
		assertEquals(FDLoginActivity.class.getName(), launch());
		AppTestSupport.loginAsDemo();
		assertEquals(FDMainTabActivity.class.getName(), launch());
	}

	private static String launch() {
		Activity splash = AppTestSupport.open(FDSplashActivity.class, null);
		return AppTestSupport.nextStarted(splash).getComponent().getClassName();
	}
}
