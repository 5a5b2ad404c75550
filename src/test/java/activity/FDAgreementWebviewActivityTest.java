package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDAgreementWebviewActivityTest {

	@Test
	public void loadsTheAgreementPageInTheAppsLanguage() throws Exception {
		AppTestSupport.startServer(false);
		String english = load();
		RuntimeEnvironment.setQualifiers("zh");
		String chinese = load();
		assertTrue(english.contains("User Agreement"));
		assertTrue(chinese.contains("\u7528\u6237\u534f\u8bae"));
	}

	/** Opens the screen and fetches what its WebView was told to load, with the same headers. */
	private static String load() throws Exception {
		ShadowWebView webView = shadowOf((WebView) AppTestSupport.open(FDAgreementWebviewActivity.class, null)
				.findViewById(R.id.webview));
		String language = RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage();
		assertEquals(language, webView.getLastAdditionalHttpHeaders().get("Accept-Language"));
		URLConnection connection = new URL(webView.getLastLoadedUrl()).openConnection();
		connection.setRequestProperty("Accept-Language", language);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
