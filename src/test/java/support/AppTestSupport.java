package support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import util.SPUtils;

/** What the tests and the launcher share: the stub server process, waiting, and reading screens. */
public final class AppTestSupport {
	public static final String DEMO_KEY = "demo-key";
	public static final String DEMO_EMAIL = "demo@example.com";
	public static final String DEMO_PASSWORD = "demo12345";
	private static Process sServer;

	/** Starts the stub server in its own process; a fresh one drops the data earlier tests changed. */
	public static synchronized void startServer(boolean fresh) throws Exception {
		if (sServer != null && sServer.isAlive() && !fresh) {
			return;
		}
		if (sServer != null) {
			sServer.destroy();
			sServer.waitFor();
		}
		sServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
				"target/stub-server.p12").redirectErrorStream(true).start();
		final Process server = sServer;
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null && !line.contains("stub server ready")) {
			System.out.println(line);
		}
		if (line == null) {
			fail("the stub server did not start");
		}
		new Thread(() -> reader.lines().forEach(System.out::println)).start();
	}

	/** Stops the stub server, so calls fail as with no network; the next startServer starts it again. */
	public static synchronized void stopServer() throws Exception {
		sServer.destroy();
		sServer.waitFor();
	}

	/** Stores the demo client's key as a login does. */
	public static void loginAsDemo() {
		SPUtils.put(RuntimeEnvironment.getApplication(), "key", DEMO_KEY);
		SPUtils.put(RuntimeEnvironment.getApplication(), "email", DEMO_EMAIL);
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity this one starts, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		return next[0];
	}

	/** The text of a TextView (or EditText) of the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views, in layout order. */
	public static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
