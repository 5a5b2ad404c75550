package com.fandianduoduo;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import support.AppTestSupport;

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
		// quiet three times in a row: no OkHttp thread runs a call (it is then named "OkHttp <url>")
		int[] quiet = {0};
		AppTestSupport.waitFor("the replies on their way", () -> {
			boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
			quiet[0] = busy ? 0 : quiet[0] + 1;
			return quiet[0] >= 3;
		});
	}
}
