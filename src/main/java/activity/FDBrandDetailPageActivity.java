/*
 * Shows one brand's detail page: its banner slideshow, the brand facts, a watch toggle and a list
 * of nearby shops. The brand id comes from the launching intent and goes into both request URLs.
 * Fetched brand data is stored in mBrandDetailInfo and handed to mHandler, which builds the banner
 * the first time and refills the views each time. A watch toggle that succeeds posts a message
 * that starts the fetch again, so the count and icon are refreshed from the server. The shop list
 * is filled straight from its own response callback.
 */
package activity;

import adapter.NearCommercialAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.fandianduoduo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.iconify.IconDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import customView.SquareImageView;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;
import http.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.biubiubiu.justifytext.library.JustifyTextView;

import model.BrandDetailInfo;
import model.CommercialDetailInfo;
import model.PageInfo;

import ui.ListViewForScrollView;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.LogUtil;
import util.SPUtils;
import util.String_utils;

/**
 * Receives the back button's clicks; the onTouch handler maps tab view ids to the main tab screen.
 */
public class FDBrandDetailPageActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	private TextView collection, commercial_name, name1, country1,
			created_year1, founder1, category1;
	private JustifyTextView brand_detail;
	private RelativeLayout detail_info;
	private SquareImageView iv_brand;
	/**
	 * Display options for the brand logo: a placeholder while loading or on error, caching in
	 * memory and on disk, and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_commercial)
			.showImageOnFail(R.drawable.loading_commercial).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ListViewForScrollView near_commercial;
	private ImageButton back, share;
	private ScrollView scrollview;
	/**
	 * Latest parsed brand response; the handler and the watch click listener both read it.
	 */
	private BrandDetailInfo mBrandDetailInfo;
	private String[] imageUrl;
	private ArrayList<PageInfo> viewInfos = new ArrayList<PageInfo>();
	private List<CommercialDetailInfo> mCommercialDetailInfos;
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	/**
	 * Keeps the banner from being built more than once, because every watch toggle fetches the
	 * brand again and would otherwise add the same slides twice.
	 */
	private boolean isLoadBanner = true;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_page);
		// initView must run first, because it reads the brand id that initBrandData puts into the
		// URLs.
		initView();
		initBrandData();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// Assumes the launching intent carries extras with an int under "id"; getExtras returns
		// null for an intent without extras, and then this call fails.
		id = bundle.getInt("id");
		collection = (TextView) findViewById(R.id.collection);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		near_commercial = (ListViewForScrollView) findViewById(R.id.near_commercial);
		iv_brand = (SquareImageView) findViewById(R.id.iv_brand);
		detail_info = (RelativeLayout) findViewById(R.id.detail_info);
		commercial_name = (TextView) findViewById(R.id.commercial_name);
		name1 = (TextView) findViewById(R.id.name1);
		country1 = (TextView) findViewById(R.id.country1);
		created_year1 = (TextView) findViewById(R.id.created_year1);
		founder1 = (TextView) findViewById(R.id.founder1);
		category1 = (TextView) findViewById(R.id.category1);
		brand_detail = (JustifyTextView) findViewById(R.id.brand_detail);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
	}

	// 网络请求品牌信息
	private void initBrandData() {
		// The token is read from shared preferences and falls back to the literal "key" when none
		// is stored, giving "Token key".
		String url = "https://www.shopapp.example/brands/" + id + "/";
		String key = "Token "
				+ (String) SPUtils.get(getApplicationContext(), "key", "key");

		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url,
				LanguageUtil.getLanguage(getApplicationContext()));
		// The callback is attached after getAsyn is called, so OKHttpClientUtil must look up the
		// callback when the response arrives rather than when the request starts.
		mOkHttpClientUtil
				.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						Type type = new TypeToken<BrandDetailInfo>() {
						}.getType();
						// View updates are left to mHandler rather than done here; the handler
						// handles messages on the looper of the thread that created the activity.
						mBrandDetailInfo = gson.fromJson(response, type);
						mHandler.sendEmptyMessage(IntegerConstants.GET_DETAIL_BRAND);
					}

					@Override
					public void onFailure(Exception error, String msg) {
						Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
					}
				});

		// 请求附近商铺信息
		String urlCommercialInfo = "https://www.shopapp.example/brands/" + id
				+ "/list_shops/"
				+ String_utils.get_location_url(getApplicationContext());
		
		// The nearby-shop query appends location parameters from String_utils to the brand's
		// list_shops path; errors are ignored and the list stays empty.
		OkHttpClientManager.getInstance().getAsyn(urlCommercialInfo,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						mCommercialDetailInfos = GsonTools.getList(response,
								CommercialDetailInfo.class);
						setNearCommercialData();
					}
				}, LanguageUtil.getLanguage(getApplicationContext()));
	}

	// 填充附近商铺的数据
	protected void setNearCommercialData() {
		// Sets a new adapter on each call, so the list reflects only the latest response.
		near_commercial.setAdapter(new NearCommercialAdapter(
				getApplicationContext(), mCommercialDetailInfos));
		near_commercial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						FDCommercialPageActivity.class);
				// Passes the tapped shop's user value to the shop page under "user"; positions
				// match the list the adapter was built from.
				intent.putExtra("user", mCommercialDetailInfos.get(position)
						.getUser());
				startActivity(intent);
			}
		});
	}

	// 相关优惠
	protected void setRelatedDeal() {
		// This and the next two methods only scroll the page back to the top.
		scrollview.smoothScrollTo(0, 0);
	}

	// 相关品牌
	protected void setRelatedBrand() {
		scrollview.smoothScrollTo(0, 0);
	}

	// 商铺的详情
	private void setComProData() {
		scrollview.smoothScrollTo(0, 0);
	}

	// 品牌的详情
	private void setBrandDetailData() {
		// is_watched 0 shows the outline icon and 1 the filled one, each followed by the watch
		// count; any other value leaves the text unchanged.
		int is_watch = mBrandDetailInfo.getIs_watched();
		if (is_watch == 0) {
			collection.setText("{icon-like1 18sp} "
					+ mBrandDetailInfo.getNumber_of_watch());
		} else if (is_watch == 1) {
			collection.setText("{icon-like2 18sp} "
					+ mBrandDetailInfo.getNumber_of_watch());
		}
		int id = mBrandDetailInfo.getId();
		// Uses the id from the response, not the intent id, to build the watch endpoint.
		String url = "https://www.shopapp.example/brands/" + id + "/add_brand_watch/";
		String key = "Token "
				+ (String) SPUtils.get(getApplicationContext(), "key", "key");

		final OkHttpClient mOkHttpclient = new OkHttpClient();
		final MultipartBuilder builder = new MultipartBuilder()
				.type(MultipartBuilder.FORM);
		// The token is sent both as a multipart form field and as the Authorization header of the
		// PUT.
		builder.addFormDataPart("Authorization", key);
		RequestBody requestBody = builder.build();
		final Request request = new Request.Builder().url(url)
				.addHeader("Authorization", key).put(requestBody).build();

		// Runs again after each fetch, replacing the listener so it reads the latest is_watched
		// value; the client and request built above are reused for every click.
		collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches send the same PUT and differ only in the message posted on
				// success: when watched, 10000 (cancel toast), otherwise 100 (success toast);
				// failures are ignored.
				if (mBrandDetailInfo.getIs_watched() == 1) {
					mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
						}

						@Override
						public void onResponse(Response response) throws IOException {
							LogUtil.i(response.body().string());
							// Only HTTP 202 counts as success; any other code leaves the page
							// unchanged.
							if (response.code() == 202) {
								mHandler.sendEmptyMessage(10000);
							}
						}
					});
				} else {
					mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
						}

						@Override
						public void onResponse(Response response) throws IOException {
							response.body().close();
							if (response.code() == 202) {
								mHandler.sendEmptyMessage(100);
							}
						}
					});
				}

			}
		});

		commercial_name.setText(mBrandDetailInfo.getGet_name());
		name1.setText(mBrandDetailInfo.getGet_name());
		country1.setText(mBrandDetailInfo.getCountry());
		created_year1.setText(mBrandDetailInfo.getTime());
		founder1.setText(mBrandDetailInfo.getOriginator());
		category1.setText(mBrandDetailInfo.getGet_category());
		brand_detail.setText(mBrandDetailInfo.getDetail());
		ImageLoader.getInstance().displayImage(mBrandDetailInfo.getImage(),
				iv_brand, options);
		// Toggles the description: the first click clears the ellipsis and calls
		// setSingleLine(false), so the full text shows; the next click restores three lines ending
		// in "…".
		detail_info.setOnClickListener(new View.OnClickListener() {
			Boolean flag = true;

			@Override
			public void onClick(View v) {
				if (flag) {
					flag = false;
					brand_detail.setEllipsize(null);
					brand_detail.setSingleLine(flag);
				} else {
					flag = true;
					brand_detail.setEllipsize(TextUtils.TruncateAt.END);
					brand_detail.setLines(3);
				}
			}
		});

	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; network callbacks post here rather than touching views directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_DETAIL_BRAND:
				// For a response with image_list of length 2, this adds PageInfo("page0", …) and
				// PageInfo("page1", …) and builds two slides.
				if (isLoadBanner) {
					List<String> brandImageLists = mBrandDetailInfo
							.getImage_list();
					for (int i = 0; i < brandImageLists.size(); i++) {
						viewInfos.add(new PageInfo("page" + i, brandImageLists
								.get(i)));
					}
					initAnimCircleIndicator();
					isLoadBanner = false;
				}
				// Runs on every brand fetch, including the refetches after a watch toggle, so the
				// texts, icon and listeners are reset each time.
				setBrandDetailData();
				break;
			// Posted after a successful watch: refetches the brand so the count and icon update,
			// then confirms with a toast.
			case 100:
				initBrandData();
				Toast.makeText(getApplicationContext(),
						R.string.success_collection, Toast.LENGTH_SHORT).show();
				break;
			// Posted after a successful unwatch: refetches as above and shows the cancel toast.
			case 10000:
				initBrandData();
				Toast.makeText(getApplicationContext(),
						R.string.cancel_collection, Toast.LENGTH_SHORT).show();

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Calls the superclass back handling directly, so any onBackPressed override in this
			// class is bypassed.
			super.onBackPressed();
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reacts only to ACTION_DOWN, so a tab switches at the moment of touch rather than on
		// release.
		if (event.getAction() == event.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.tab_commercial:
				Intent intentHome = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				// Tab ids map to indices 0–4 in FDMainTabActivity; this page finishes after the
				// start so it is not left on the back stack.
				intentHome.putExtra("tab", 0);
				startActivity(intentHome);
				finish();
				return true;
			case R.id.tab_brand:
				Intent intentBrand = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intentBrand.putExtra("tab", 1);
				startActivity(intentBrand);
				finish();
				return true;
			case R.id.tab_map:
				Intent intentMap = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intentMap.putExtra("tab", 2);
				startActivity(intentMap);
				finish();
				return true;
			case R.id.tab_collection:
				Intent intentCollection = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intentCollection.putExtra("tab", 3);
				startActivity(intentCollection);
				finish();
				return true;
			case R.id.tab_order:
				Intent intentOrder = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intentOrder.putExtra("tab", 4);
				startActivity(intentOrder);
				finish();
				return true;
			}
		}
		// Returns false for other actions and views so normal touch handling goes on.
		return false;

	}

	/**
	 * Builds one slide per collected PageInfo, then starts auto-scrolling with the indicator
	 * centred at the bottom.
	 */
	private void initAnimCircleIndicator() {
		for (PageInfo pageInfo : viewInfos) {
			DefaultSliderView sliderView = new DefaultSliderView(
					getApplicationContext());
			sliderView.image(pageInfo.getUrl())
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.showImageResForEmpty(R.drawable.loading_picture_ad)
					.showImageResForError(R.drawable.loading_picture_ad);
			// Stores each page's data in the slide's bundle under "extra".
			sliderView.getBundle().putString("extra", pageInfo.getData());
			mAnimCircleIndicator.addSlider(sliderView);
		}
		mAnimCircleIndicator
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
		mAnimCircleIndicator.startAutoScroll();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the slideshow while the page is hidden; onResume restarts it.
		mAnimCircleIndicator.stopAutoScroll();
	}

	// 动画图片开始轮播
	@Override
	public void onResume() {
		super.onResume();
		mAnimCircleIndicator.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
