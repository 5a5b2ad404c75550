package com.fandianduoduo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app under test (Robolectric takes Test + the manifest's application class). After each test
 * it lets the replies still on their way arrive while this test's app is up: run later, on the
 * next test's start, they would find no app.
 */
public class TestFDApplication extends FDApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		long end = System.currentTimeMillis() + 20000;
		// quiet three times in a row: no OkHttp thread runs a call (it is then named "OkHttp <url>")
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().startsWith("OkHttp http"));
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
