/*
 * Shows one shop's detail page. It loads the shop record and three side lists (promotions, related
 * brands, related orders) from the shop-rebates service, each keyed by the shop id passed in the
 * launching intent, and starts all four requests without waiting on each other. The list callbacks
 * bind their adapters directly. The shop record instead reaches the views through mHandler, which
 * fills the image banner once, writes the text fields and only then enables the buttons that need
 * the record. The favourite control sends an authorized PUT and, on a 202 reply, posts message 100
 * or 10000 so the handler reloads the record and shows a toast.
 */
package activity;

import adapter.DiscountCouponAdapter;
import adapter.PromiryDiscountCouponAdapter;
import adapter.RelatedBrandAdapter;
import adapter.RelatedDealAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.joanzapata.iconify.widget.IconTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;
import http.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.biubiubiu.justifytext.library.JustifyTextView;

import model.CommercialDetailInfo;
import model.CommercialPromotionInfo;
import model.PageInfo;
import model.RelatedBrandInfo;
import model.RelatedDealInfo;

import ui.ListViewForScrollView;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.LogUtil;
import util.SPUtils;
import util.String_utils;

public class FDCommercialPageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private ScrollView scrollview;
    private TextView commercial_name, commercial_name_cap, deal_number, region, address, time, phone, distance;
    private ListViewForScrollView related_brand, discount_coupon, related_deal, lv_promiry;
    private IconTextView on_map, navigation, qrcode;
    private JustifyTextView detail;
    private DisplayImageOptions options;
    private CommercialDetailInfo mCommercialDeatilInfo;
    private ImageButton back;
    /**
     * True while the description is cut to two lines; onClick flips it on each tap of the text or
     * the arrow icon.
     */
    private Boolean detailCollapsed = true;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    /**
     * Banner pages built from the shop's image list; filled only once, the first time the detail
     * record arrives.
     */
    private ArrayList<PageInfo> viewInfos = new ArrayList<PageInfo>();
    private List<String> commercialImageLists;
    /**
     * Guards the banner so later detail reloads, such as those after a favourite toggle, do not
     * add the same images again.
     */
    private boolean isLoadBanner = true;
    private IconTextView favorite;
    private List<RelatedBrandInfo> mRelatedBrandList;
    private List<CommercialPromotionInfo> mComProLists;
    private List<RelatedDealInfo> mRelatedDealList;
    /**
     * Shop id from the intent's "user" extra; every request URL in this class is built from it.
     */
    private int user;
    private TextView tv_discount_coupon;
    private List<String> promiryLists;
    private LinearLayout ll_relate_deal;
    private RelativeLayout rl_relate_deal, rl_brand;
    private ImageView iv_xiala;
    private View v_relate_deal, v_brand;
    private String[] imageUrl;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_page);
        // Placeholder shown while loading and on failure, cached in memory and on disk, decoded as
        // RGB_565 (2 bytes per pixel instead of ARGB_8888's 4).
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_commercial)
                .showImageOnFail(R.drawable.loading_commercial).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // initView must run first: it reads the shop id and finds the views that the request
        // callbacks started in initData write to.
        initView();
        initData();
    }

    /* 初始化布局 */
    private void initView() {

        // Read before any request is built, since initData and getCommercialData put this value
        // into their URLs.
        user = getIntent().getExtras().getInt("user");

        rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
        v_brand = findViewById(R.id.v_brand);
        // 优惠提示
        lv_promiry = (ListViewForScrollView) findViewById(R.id.lv_promiry);
        // 相关订单标题
        rl_relate_deal = (RelativeLayout) findViewById(R.id.rl_relate_deal);
        v_relate_deal = findViewById(R.id.v_relate_deal);
        ll_relate_deal = (LinearLayout) findViewById(R.id.ll_relate_deal);
        tv_discount_coupon = (TextView) findViewById(R.id.tv_discount_coupon);

        // 收藏
        favorite = (IconTextView) findViewById(R.id.favorite);
        mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
        iv_xiala = (ImageView) findViewById(R.id.iv_xiala);

        // 地址信息
        region = (TextView) findViewById(R.id.region1);
        address = (TextView) findViewById(R.id.address1);
        time = (TextView) findViewById(R.id.time1);
        phone = (TextView) findViewById(R.id.phone1);
        distance = (TextView) findViewById(R.id.distance1);
        detail = (JustifyTextView) findViewById(R.id.detail);

        on_map = (IconTextView) findViewById(R.id.on_map);
        navigation = (IconTextView) findViewById(R.id.navigation);
        qrcode = (IconTextView) findViewById(R.id.qrcode);

        // 相关品牌,相关订单,优惠券
        related_brand = (ListViewForScrollView) findViewById(R.id.related_brand);
        related_deal = (ListViewForScrollView) findViewById(R.id.related_deal);
        discount_coupon = (ListViewForScrollView) findViewById(R.id.discount_coupon);

        //设置滑动条
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        //购物点名称
        commercial_name = (TextView) findViewById(R.id.commercial_name);
        commercial_name_cap = (TextView) findViewById(R.id.commercial_name_cap);

        //统计单量,已返利
        deal_number = (TextView) findViewById(R.id.deal_number);

        //返回按钮
        back = (ImageButton) findViewById(R.id.back);
        // The back arrow is drawn from the custom icon font rather than from a bitmap resource.
        back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
        back.setOnClickListener(this);
    }

    /**
     * Called from the handler only once the detail record exists, because the map and navigation
     * actions read mCommercialDeatilInfo.
     */
    private void setOnClickListener() {
        detail.setOnClickListener(this);
        on_map.setOnClickListener(this);
        navigation.setOnClickListener(this);
        qrcode.setOnClickListener(this);
        iv_xiala.setOnClickListener(this);
    }

    /* initiating data */
    private void initData() {

        // The detail request is started first, but its reply arrives through mHandler and may come
        // before or after the three list requests below.
        getCommercialData();
        //请求优惠信息
        String urlPoomotion = "https://www.shop-rebates.example/shops/" + user + "/list_promotions/";
        OkHttpClientManager.getInstance().getAsyn(urlPoomotion, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                promiryLists = new ArrayList<String>();
                mComProLists = GsonTools.getList(response, CommercialPromotionInfo.class);

                // Primary entries are moved out in place; i-- re-checks the slot the next element
                // shifted into. Example: [A primary, B, C primary] moves A (i drops to -1, then 0
                // is B, kept), then C at index 1, leaving [B] and promos [A, C]. Without it, an
                // entry right after a removed one would be skipped.
                for (int i = 0; i < mComProLists.size(); i++) {
                    if (mComProLists.get(i).is_primary()) {
                        promiryLists.add(mComProLists.get(i).getPromotion());
                        mComProLists.remove(i);
                        i--;
                    }
                }

                // Headers are hidden for empty groups, but setComProData still binds both lists,
                // empty or not.
                if (promiryLists.size() == 0) {
                    lv_promiry.setVisibility(View.GONE);
                }

                if (mComProLists.size() == 0) {
                    tv_discount_coupon.setVisibility(View.GONE);
                }
                setComProData();
            }
        }, LanguageUtil.getLanguage(getApplicationContext()));

        //请求关联品牌
        String urlRelatedBrand = "https://www.shop-rebates.example/shops/" + user + "/list_brands/";
        OkHttpClientManager.getInstance().getAsyn(urlRelatedBrand, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                mRelatedBrandList = GsonTools.getList(response, RelatedBrandInfo.class);

                // With no brands the title row and its divider are hidden and no adapter is set.
                if (mRelatedBrandList.size() == 0) {
                    rl_brand.setVisibility(View.GONE);
                    v_brand.setVisibility(View.GONE);
                } else {
                    setRelatedBrand();
                }
            }
        }, LanguageUtil.getLanguage(getApplicationContext()));

        //请求相关订单
        String urlRelatedOrder = "https://www.shop-rebates.example/shops/" + user + "/list_orders/";
        OkHttpClientManager.getInstance().getAsyn(urlRelatedOrder, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("p", response + "==");
                mRelatedDealList = GsonTools.getList(response, RelatedDealInfo.class);

                // With no related orders the title, divider and container are hidden; the adapter
                // is still bound below.
                if (mRelatedDealList.size() == 0) {
                    rl_relate_deal.setVisibility(View.GONE);
                    v_relate_deal.setVisibility(View.GONE);
                    ll_relate_deal.setVisibility(View.GONE);
                }

                setRelatedDeal();
            }
        }, LanguageUtil.getLanguage(getApplicationContext()));

    }

    //联网获取数据
    private void getCommercialData() {
        // The URL ends with a segment from String_utils.get_location_url, which is built from the
        // app context.
        String url = "https://www.shop-rebates.example/shops/" + user + "/" + String_utils.get_location_url(getApplicationContext());
        // Auth header value is "Token " plus the saved key, or plus the literal "key" when none is
        // stored.
        String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
        OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            public void onSuccess(String response) {

                Gson gson = new Gson();
                Type type = new TypeToken<CommercialDetailInfo>() {
                }.getType();
                // The parsed record replaces any earlier one; the handler message below hands it
                // to the UI thread, where the views are updated.
                mCommercialDeatilInfo = gson.fromJson(response, type);

                mHandler.sendEmptyMessage(IntegerConstants.GET_DETAIL_COMMERCIAL);


            }

            public void onFailure(Exception error, String msg) {

            }
        });
    }

    //相关订单数据
    protected void setRelatedDeal() {
        // After a list is bound the scroll view is sent back to the top, so the page opens at its
        // header.
        related_deal.setAdapter(new RelatedDealAdapter(getApplicationContext(), mRelatedDealList));
        scrollview.smoothScrollTo(0, 0);
    }

    // 相关品牌数据
    protected void setRelatedBrand() {
        related_brand.setAdapter(new RelatedBrandAdapter(getApplicationContext(), mRelatedBrandList));

        // A tap opens the brand detail screen with that row's brand id as the "id" extra.
        related_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //获取点击对象的id
                Intent intent = new Intent(getApplicationContext(), FDBrandDetailPageActivity.class);
                intent.putExtra("id", mRelatedBrandList.get(position).getId());
                startActivity(intent);
            }

        });

        scrollview.smoothScrollTo(0, 0);
    }

    //优惠信息数据
    private void setComProData() {
        discount_coupon.setAdapter(new DiscountCouponAdapter(getApplicationContext(), mComProLists));
        lv_promiry.setAdapter(new PromiryDiscountCouponAdapter(getApplicationContext(), promiryLists));
        scrollview.smoothScrollTo(0, 0);
    }

    //设置数据
    private void setCommercialData() {

        //        设置店名
        commercial_name.setText(mCommercialDeatilInfo.getGet_name());
        // The same name is also shown in upper case in a second view.
        commercial_name_cap.setText(mCommercialDeatilInfo.getGet_name().toUpperCase());

        //        设置统计单量和返利
        deal_number.setText(mCommercialDeatilInfo.getNumber_of_order() + getString(R.string.deals) + mCommercialDeatilInfo.getTotal_rebate() + getString(R.string.for_findiea_user));
        region.setText(mCommercialDeatilInfo.getState());
        address.setText(mCommercialDeatilInfo.getAddress());
        time.setText(mCommercialDeatilInfo.getOpen_time());
        distance.setText(mCommercialDeatilInfo.getDistance());
        phone.setText(mCommercialDeatilInfo.getPhone());
        detail.setText(mCommercialDeatilInfo.getGet_detail());

        // 收藏数
        int is_watch = mCommercialDeatilInfo.getIs_watched();

        if (is_watch == 0) {
            favorite.setText("{icon-like1 22dp} " + mCommercialDeatilInfo.getNumber_of_watch());
        } else if (is_watch == 1) {
            favorite.setText("{icon-like2 22dp} " + mCommercialDeatilInfo.getNumber_of_watch());
        }

        // The watch request targets the id from the record itself (getUser), not the intent's shop
        // id.
        final int id = mCommercialDeatilInfo.getUser();
        String url = "https://www.shop-rebates.example/shops/" + id + "/add_shop_watch/";
        String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
        final OkHttpClient mOkHttpclient;
        mOkHttpclient = new OkHttpClient();
        // The token is sent twice: as a form field in the PUT body and as the Authorization
        // header.
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        builder.addFormDataPart("Authorization", key);
        RequestBody requestBody = builder.build();
        // One request object is built per call and reused by every click, and each call to this
        // method replaces the previous click listener.
        final Request request = new Request.Builder().url(url).addHeader("Authorization", key).put(requestBody).build();
        favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches send the identical PUT; the current watch state only decides which
                // message is posted when the server answers 202.
                if (mCommercialDeatilInfo.getIs_watched() == 1) {
                    mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // Reading the body as a string consumes it; the other branch simply
                            // closes it.
                            LogUtil.i(response.body().string());
                            if (response.code() == 202) {
                                // 10000 means the shop was watched before the toggle, so the
                                // handler shows the unsubscribed toast.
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
                                // 100 means the shop was not watched before the toggle, so the
                                // handler shows the subscribed toast.
                                mHandler.sendEmptyMessage(100);
                            }
                        }

                    });
                }
            }
        });
    }

    /*消息处理机制*/
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    // Starts a fresh detail request, then redraws right away from the record
                    // already held; the new record is drawn again when GET_DETAIL_COMMERCIAL
                    // arrives.
                    getCommercialData();
                    setCommercialData();
                    Toast.makeText(getApplicationContext(), R.string.subscribed, Toast.LENGTH_SHORT).show();
                    break;
                case 10000:
                    getCommercialData();
                    setCommercialData();
                    Toast.makeText(getApplicationContext(), R.string.unsubscribed, Toast.LENGTH_SHORT).show();
                    break;
                // Sent after each detail reply. Example: 3 image URLs become PageInfo entries
                // "page0" to "page2" on the first reply only.
                case IntegerConstants.GET_DETAIL_COMMERCIAL:
                    if (isLoadBanner) {
                        commercialImageLists = mCommercialDeatilInfo.getImage_list();
                        for (int i = 0; i < commercialImageLists.size(); i++) {
                            viewInfos.add(new PageInfo("page" + i, commercialImageLists.get(i)));

                        }
                        // Empties the list returned by getImage_list once its URLs are copied into
                        // viewInfos.
                        commercialImageLists.clear();
                        initAnimCircleIndicator();
                        isLoadBanner = false;
                    }


                    setCommercialData();
                    setOnClickListener();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;

            case R.id.detail:
            case R.id.iv_xiala:

                // While the description is collapsed, a click expands it to the full text, and the
                // next click returns it to two lines ending in an ellipsis.
                if (detailCollapsed) {
                    detailCollapsed = false;
                    // Clears the ellipsis and passes false to leave single-line mode, so the full
                    // description can show.
                    detail.setEllipsize(null);
                    detail.setSingleLine(detailCollapsed);
                } else {
                    detailCollapsed = true;
                    detail.setEllipsize(TextUtils.TruncateAt.END);
                    detail.setLines(2);
                }
                break;
            case R.id.on_map:
                Intent intent = new Intent(getApplicationContext(), FDGoogleMapV3Activity.class);
                intent.putExtra("commercialDetailInfo", mCommercialDeatilInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.navigation:

                // Coordinates are read with index 1 as latitude and index 0 as longitude.
                float latitude = mCommercialDeatilInfo.getLocation().coordinates.get(1).floatValue();
                float longitude = mCommercialDeatilInfo.getLocation().coordinates.get(0).floatValue();

                float mlatitude = 0;
                float mlongitude = 0;
                // If either stored value cannot be read, both end up 0. When the first read fails,
                // longitude keeps its initial 0; when the second fails, latitude is reset. Either
                // way the route has no start point.
                try {
                    mlatitude = (float) SPUtils.get(getApplicationContext(), "latitude", (float) 0);
                    mlongitude = (float) SPUtils.get(getApplicationContext(), "longitude", (float) 0);
                } catch (Exception e) {
                    mlatitude = 0;
                }

                String navigationUrl = "";
                String language = Locale.getDefault().getLanguage();
                // With no saved position the maps URL carries only the destination; otherwise
                // saddr adds the saved start. The hl parameter uses the device language.
                if (0 == mlatitude && 0 == mlongitude) {
                    navigationUrl = "http://maps.google.com/maps?hl=" + language + "&daddr=" + latitude + "," + longitude;
                } else {
                    navigationUrl = "http://maps.google.com/maps?hl=" + language + "&saddr=" + mlatitude + "," + mlongitude + "&daddr=" + latitude + "," + longitude;

                }

                // Opened as a plain VIEW intent, so any app that handles the URL may take it.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl));
                startActivity(intent1);
                break;
            case R.id.qrcode:
                Intent intent2 = new Intent(getApplicationContext(), FDQRCodeActivity.class);
                // NO_HISTORY keeps the QR screen out of the back stack once the user leaves it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Auto scroll stops while the page is hidden and restarts in onResume.
        mAnimCircleIndicator.stopAutoScroll();
    }

    /*屏幕触摸事件,设置tab切换*/
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press is handled. Each tab id opens the main tab screen with its index
        // (commercial 0, brand 1, map 2, collection 3, order 4) and consumes the event; other
        // views and actions return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.tab_commercial:
                    Intent intent = new Intent(getApplicationContext(), FDMainTabActivity.class);
                    intent.putExtra("tab", 0);
                    startActivity(intent);
                    return true;
                case R.id.tab_brand:

                    Intent intent1 = new Intent(getApplicationContext(), FDMainTabActivity.class);
                    intent1.putExtra("tab", 1);
                    startActivity(intent1);
                    return true;
                case R.id.tab_map:

                    Intent intent2 = new Intent(getApplicationContext(), FDMainTabActivity.class);
                    intent2.putExtra("tab", 2);
                    startActivity(intent2);
                    return true;
                case R.id.tab_collection:

                    Intent intent3 = new Intent(getApplicationContext(), FDMainTabActivity.class);
                    intent3.putExtra("tab", 3);
                    startActivity(intent3);
                    return true;
                case R.id.tab_order:

                    Intent intent4 = new Intent(getApplicationContext(), FDMainTabActivity.class);
                    intent4.putExtra("tab", 4);
                    startActivity(intent4);
                    return true;
            }
        }
        return false;
    }

    /*设置循环广告条*/
    private void initAnimCircleIndicator() {
        //Initialize view  from url
        for (PageInfo pageInfo : viewInfos) {
            // Each page becomes a slider that fits its image and uses the ad placeholder when the
            // URL is empty or fails to load; the page's data is kept under "extra" in the slider's
            // bundle.
            DefaultSliderView sliderView = new DefaultSliderView(getApplicationContext());
            sliderView.image(pageInfo.getUrl())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .showImageResForEmpty(R.drawable.loading_picture_ad)
                    .showImageResForError(R.drawable.loading_picture_ad);

            sliderView.getBundle().putString("extra", pageInfo.getData());
            mAnimCircleIndicator.addSlider(sliderView);
        }

        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mAnimCircleIndicator.startAutoScroll();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first start, before any banner pages have been added.
        mAnimCircleIndicator.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
