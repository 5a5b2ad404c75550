/*
 * Fetches the same location-based shop list and draws up to the first 20 shops on a map page. The
 * page HTML is built by MapUtils.getMapNavigationHtml and loaded into a WebView. The WebView is
 * looked up and set up only inside the success callback, so if the request fails no map is loaded.
 * The page calls back through a JavaScript object named "nav" to open a maps directions intent.
 * The user's stored position is read from SPUtils both when the page is built and again on each
 * navigation call.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Request;

import http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.CommercialDetailInfo;

import util.GsonTools;
import util.LanguageUtil;
import util.LogUtil;
import util.MapUtils;
import util.SPUtils;
import util.String_utils;

public class FDMapMapFragment extends Fragment {
	private Context mContext;
	/**
	 * This is the user's stored position. 0,0 is the fallback value, and get_uri treats it as
	 * unknown.
	 */
	private float mlatitude;
	private float mlongitude;
	private WebView webView;
	private View view;
    private List<CommercialDetailInfo> mCommercialDetailInfos;
    /**
     * These four lists run in parallel: index i in each belongs to the same shop.
     */
    private List<Float> latitudes;
    private List<Float> longitudes;
    private List<String> titles;
    private List<String> contents;
	private static final String MAP_URL = "file:///android_asset/GoogleMAP.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fdmap_map, container, false);
		mContext = getActivity();
		initdata();
		return view;
	}

	private void initdata() {
		String urlCommercialInfo = "https://www.app-backend.example/shops/list_location/"
				+ String_utils.get_location_url(mContext);
		OkHttpClientManager.getAsyn(urlCommercialInfo,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						LogUtil.i(response);
						mCommercialDetailInfos = GsonTools
								.getList(response, CommercialDetailInfo.class);
						// The WebView is set up only after data arrives, since the page needs the
						// shop list.
						initView();
					}
				}, LanguageUtil.getLanguage(mContext));
	}

	private void initView() {
		webView = (WebView)view.findViewById(R.id.webview);
		setupWebView();
	}

	private void setupWebView() {
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// The page script reaches this object as "nav", for example nav.clickOnAndroid(lat, lng).
		// Only methods marked @JavascriptInterface can be called from it.
		webView.addJavascriptInterface(new Object() {
			// Called from the map page to open navigation to the given point
			@JavascriptInterface
			public void clickOnAndroid(float latitude, float longitude) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(get_uri(latitude, longitude)));
				// NEW_TASK starts the maps activity in its own task, and EXCLUDE_FROM_RECENTS
				// keeps it out of the recent-apps list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
			}
		}, "nav");
		latitudes = new ArrayList<Float>();
		longitudes = new ArrayList<Float>();
		titles = new ArrayList<String>();
		contents = new ArrayList<String>();
		// The loop reads at most 20 entries and skips null ones, so the four lists stay aligned.
		// For example, 25 shops with one null among the first 20 give 19 markers.
		for(int i=0;i<20 && i<mCommercialDetailInfos.size();i++){
			CommercialDetailInfo commercialDetailInfo = mCommercialDetailInfos.get(i);
			if(null != commercialDetailInfo){
				// The code reads longitude from coordinate index 0 and latitude from index 1.
				latitudes.add(commercialDetailInfo.getLocation().coordinates.get(1));
				longitudes.add(commercialDetailInfo.getLocation().coordinates.get(0));
				// Names and addresses are HTML-escaped before going into the generated page, so
				// characters such as < or & show as text.
				titles.add(encodeHtml(commercialDetailInfo.getGet_name()));
				contents.add(encodeHtml(commercialDetailInfo.getAddress()));
			}
		}
		// The position is read just before the page is built, so the latest stored value is passed
		// to MapUtils.
		get_latlong();
		String data = MapUtils.getMapNavigationHtml(mContext,latitudes,longitudes,mlatitude,mlongitude,titles,contents);
		webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", null);
		// 监听
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
	}

	/**
	 * Null passes through unchanged; any other text is escaped with TextUtils.htmlEncode.
	 */
	private static String encodeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * If reading either value throws, both coordinates fall back to 0,0, which get_uri treats as
	 * having no start point.
	 */
	private void get_latlong() {
		try {
			mlatitude = (float) (SPUtils.get(mContext, "latitude", (float) 0.00));
			mlongitude = (float) (SPUtils.get(mContext, "longitude", (float) 0.00));
		} catch (Exception e) {
			mlatitude = (float) 0.00;
			mlongitude = (float) 0.00;
		}
	}

	/**
	 * The stored position is reread on every call. If both values are exactly 0, only daddr is
	 * sent and the maps app picks the start. Otherwise the stored point becomes saddr; for
	 * example, stored 31.2,121.5 and tapped 31.3,121.6 give saddr=31.2,121.5&daddr=31.3,121.6. The
	 * default locale's language goes in hl.
	 */
	private String get_uri(float latitude, float longitude) {
		get_latlong();
		String current_lang = Locale.getDefault().getLanguage();
		if ((float) 0.00 == mlongitude && (float) 0.00 == mlatitude) {
			return "http://maps.google.com/maps?hl=" + current_lang + "&daddr="
					+ latitude + "," + longitude;
		} else {
			return "http://maps.google.com/maps?hl=" + current_lang + "&saddr="
					+ mlatitude + "," + mlongitude + "&daddr=" + latitude + ","
					+ longitude;
		}
	}
}
