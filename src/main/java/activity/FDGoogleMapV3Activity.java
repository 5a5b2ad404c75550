/*
 * Shows a store's location on a map inside a WebView and can hand off to an external maps app for
 * directions. setupWebView builds the page HTML through MapUtils from the store coordinates and
 * the user's stored position. It also registers a JavaScript object named "nav". When the page
 * calls nav.clickOnAndroid(), get_uri reads both positions again and an ACTION_VIEW intent opens
 * the resulting directions URL.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fandianduoduo.R;

import java.util.Locale;

import model.CommercialDetailInfo;

import util.MapUtils;
import util.SPUtils;

public class FDGoogleMapV3Activity extends Activity {

	private WebView webView;
	private CommercialDetailInfo mCommercialDetailInfo;
	/**
	 * User's stored position; both values are 0 when nothing is stored or the stored value cannot
	 * be read as a Float.
	 */
	private float mlatitude;
	private float mlongitude;
	/**
	 * Store position taken from the "commercialDetailInfo" extra.
	 */
	private float latitude;
	private float longitude;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_v3);
		mCommercialDetailInfo = (CommercialDetailInfo) getIntent()
				.getSerializableExtra("commercialDetailInfo");
		initView();

	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		setupWebView();
	}

	private void setupWebView() {
		webView.getSettings().setUseWideViewPort(true);
		// 设置文本默认编码为utf-8
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			// Needed on API 17 and later for the page script to see this method.
			@JavascriptInterface
			@SuppressWarnings("unused")
			public void clickOnAndroid() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(get_uri()));
				// 在新任务中打开地图，且不显示在最近任务列表中
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				startActivity(intent);
			}
		}

		, "nav");
		// Index 1 of coordinates is read as latitude and index 0 as longitude.
		latitude = mCommercialDetailInfo.getLocation().coordinates.get(1).floatValue();
		longitude = mCommercialDetailInfo.getLocation().coordinates.get(0).floatValue();
		// A stored value of another type fails the Float cast; the catch then treats the user's
		// position as unknown.
		try {
			mlatitude = (Float) SPUtils.get(getApplicationContext(), "latitude",
					0f);
			mlongitude = (Float) SPUtils.get(getApplicationContext(),
					"longitude", 0f);
		} catch (Exception e) {
			mlatitude = 0f;
			mlongitude = 0f;
		}

		String content = MapUtils.getMapViewOnMapHtml(
				getApplicationContext(), latitude, longitude, mlatitude,
				mlongitude, mCommercialDetailInfo.getGet_name(),
				mCommercialDetailInfo.getAddress());

		// The HTML is loaded from a string with an empty base URL, so no page address is fetched.
		webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);

		// Setting a WebViewClient makes link loads stay inside this WebView instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
			}
		});
	}

	private String get_uri() {
		latitude = mCommercialDetailInfo.getLocation().coordinates.get(1).floatValue();
		longitude = mCommercialDetailInfo.getLocation().coordinates.get(0).floatValue();
		try {
			mlatitude = (Float) SPUtils.get(getApplicationContext(), "latitude",
					0f);
			mlongitude = (Float) SPUtils.get(getApplicationContext(),
					"longitude", 0f);
		} catch (Exception e) {
			mlatitude = 0f;
			mlongitude = 0f;
		}
		String language = Locale.getDefault().getLanguage();
		// Only an exact 0,0 position leaves out saddr, so the maps app picks the start. A stored
		// position of 31.2,121.4 gives "&saddr=31.2,121.4&daddr=" followed by the store's latitude
		// and longitude.
		if (0.0f == mlatitude && 0.0f == mlongitude) {
			return "http://maps.google.com/maps?hl=" + language
					+ "&daddr=" + latitude + "," + longitude;
		} else {
			return "http://maps.google.com/maps?hl=" + language + "&saddr="
					+ mlatitude + "," + mlongitude + "&daddr=" + latitude
					+ "," + longitude;

		}
	}

}
