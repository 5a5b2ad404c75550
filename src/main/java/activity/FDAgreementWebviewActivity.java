/*
 * Shows the user agreement page in a WebView with JavaScript enabled, sending the app's current
 * language in an Accept-Language header. initView sets the address and shows the progress bar.
 * setupWebView must run after it; it loads the page and hides the bar once loading finishes.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fandianduoduo.R;

import java.util.HashMap;
import java.util.Map;

import util.LanguageUtil;

/**
 * 用户协议
 */

public class FDAgreementWebviewActivity extends Activity {

	private WebView webView;
	private String url;
	private ProgressBar circleProgressBar;

	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);
		initView();
		setupWebView();
	}

	private void initView() {
		url = "https://www.shop-server.example/login/user_agreement/";

		webView = (WebView) findViewById(R.id.webview);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		circleProgressBar.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Language", LanguageUtil.getLanguage(getApplicationContext()));
		
		webView.getSettings().setJavaScriptEnabled(true);
		// The extra header map applies to this load request only; pages reached later from links
		// are not sent it by this call.
		webView.loadUrl(url, extraHeaders);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				circleProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}
}
