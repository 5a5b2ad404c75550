import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppTestSupport;

/**
 * The start command (kept out of the normal suite): the host's part only. It opens the manifest's
 * launcher activity, lets the splash timer run, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer(false);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		while (true) {
			System.out.println("== " + screen.getClass().getSimpleName() + ": "
					+ AppTestSupport.visibleTexts(screen.getWindow().getDecorView()));
			Intent next = waitForNext(screen);
			if (next == null) {
				return;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	/** The screen the app opens by itself within a few seconds, or null when it waits for the user. */
	private static Intent waitForNext(Activity screen) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
