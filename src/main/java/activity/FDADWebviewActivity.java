/*
 * Opens a web page in a WebView with JavaScript enabled. A spinner shows from onCreate until the
 * WebViewClient reports that the page has finished loading.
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

/**
 * 广告网页: loads the poster's "url" extra.
 */
public class FDADWebviewActivity extends Activity {

	private WebView webView;
	private ProgressBar circleProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);
		webView = (WebView) findViewById(R.id.webview);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		circleProgressBar.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView, and its
		// onPageFinished hides the spinner.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				circleProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// The address comes only from the intent, so the caller must put the "url" extra.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
