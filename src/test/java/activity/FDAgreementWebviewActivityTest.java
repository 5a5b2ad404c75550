/*
 * Opens the agreement screen in English and then with Chinese resources. Each time it checks that
 * the WebView loads the same agreement address and sends an Accept-Language header that matches
 * the configured language.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDAgreementWebviewActivityTest {

	@Test
	public void loadsTheAgreementPageInTheAppsLanguage() {
		assertLoads("en");
		// setQualifiers changes the configuration, so the next screen created reads the Chinese
		// locale.
		RuntimeEnvironment.setQualifiers("zh");
		assertLoads("zh");
	}

	/** Opens the screen and checks what its WebView was told to load, and with which language. */
	private static void assertLoads(String language) {
		ShadowWebView webView = shadowOf((WebView) AppTestSupport.open(FDAgreementWebviewActivity.class, null)
				.findViewById(R.id.webview));
		assertEquals("https://www.shop-server.example/login/user_agreement/", webView.getLastLoadedUrl());
		assertEquals(language, webView.getLastAdditionalHttpHeaders().get("Accept-Language"));
	}
}
