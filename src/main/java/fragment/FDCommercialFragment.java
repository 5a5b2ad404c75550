/*
 * Builds a home screen with an app usage line, a poster carousel and two grids of recommended
 * shops and brands, all fetched by asynchronous GET requests when the view is created. The content
 * root stays invisible behind a progress bar until the brand request answers, whether it succeeds
 * or fails. Pull-to-refresh fetches the two recommended lists again after a two-second delay. Grid
 * items, carousel slides, the QR button and the account icon open activities, while the two "more"
 * buttons post EventBus events instead of navigating here.
 */
package fragment;

import EventBusEvent.MainTabSelectedEvent;

import activity.FDADWebviewActivity;
import activity.FDAccountDetailPageActivity;
import activity.FDBrandDetailPageActivity;
import activity.FDCommercialPageActivity;
import activity.FDQRCodeActivity;

import adapter.RecBrandAdapter;
import adapter.RecCommercialAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import font.CustomFontIcons;

import http.okhttp.OkHttpClientManager;

import java.util.List;

import model.AppStatusInfo;
import model.CommercialADInfo;
import model.RecBrandInfo;
import model.RecCommercialInfo;

import pullup.refresh.MyListener;
import pullup.refresh.PullToRefreshLayout;

import util.GsonTools;
import util.LanguageUtil;
import util.String_utils;

public class FDCommercialFragment extends Fragment implements View.OnTouchListener, View.OnClickListener,BaseSliderView.OnSliderClickListener{

    private LinearLayout qr_code;
    private View view;
    /**
     * Replaced by each shop-list response and read by the grid click listener, so a tapped
     * position indexes the same list the current adapter was built from.
     */
    private List<RecCommercialInfo> mRecCommerciallist;
    private List<RecBrandInfo> mRecBrandList;
    private Context mContext;
    private GridView rec_commercia;
    private GridView rec_brand;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private List<CommercialADInfo> mCommercialADlist;
    private ProgressBar pb_progressBar;
    /**
     * Entry 0 supplies the count shown as text and entry 1 a number parsed as the GBP amount; a
     * list with fewer than two entries makes the status callback throw.
     */
    private List<AppStatusInfo> mAppStatList;
    private TextView tv_appstatu;
    /**
     * Hidden until the brand request finishes, so while loading the screen shows only the progress
     * bar.
     */
    private LinearLayout linear_root;
    private Button more_commercial;
    private PullToRefreshLayout pull_to_refresh;
    private Button more_brand;
    private ImageView account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fd_fragment_commercial,null);
        // mContext is needed by initViews for the icon drawables and by initData for the language
        // and location parts of the requests, so it is set before both.
        mContext = getActivity();
        initViews();
        // initViews must precede initData, which at once shows pb_progressBar and whose callbacks
        // write into the widgets initViews binds.
        initData();
        setGdListener();
        return view;
    }

    private void setGdListener() {
        rec_commercia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, FDCommercialPageActivity.class);
                // The shop screen receives the item's getUser value under "user", the same key the
                // carousel uses for "S" slides.
                intent.putExtra("user", mRecCommerciallist.get(position).getUser());
                startActivity(intent);


            }
        });
        rec_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, FDBrandDetailPageActivity.class);
                // The brand screen receives the item's id under "id", the same key the carousel
                // uses for "B" slides.
                intent.putExtra("id",mRecBrandList.get(position).getId());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews() {
        tv_appstatu = (TextView) view.findViewById(R.id.tv_appstatu);
        more_commercial = (Button) view.findViewById(R.id.more_commercial);
        more_brand = (Button) view.findViewById(R.id.more_brand);
        more_commercial.setOnClickListener(this);
        more_brand.setOnClickListener(this);

        linear_root = (LinearLayout)view.findViewById(R.id.linear_root);
        // INVISIBLE keeps the content's layout space while hiding it; the brand request's
        // callbacks make it VISIBLE again.
        linear_root.setVisibility(View.INVISIBLE);
        pb_progressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pull_to_refresh.setOnRefreshListener(new MyListener());
        mAnimCircleIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);
        rec_commercia = (GridView)view.findViewById(R.id.rec_commercial);
        rec_brand = (GridView) view.findViewById(R.id.rec_brand);
        qr_code = (LinearLayout)view.findViewById(R.id.qr_code);
        ImageView qr_image = (ImageView) view.findViewById(R.id.qr_image);
        // Icon glyphs come from CustomFontIcons characters, tinted white.
        qr_image.setImageDrawable(new IconDrawable(mContext, CustomFontIcons.icon_qrcode)
                .colorRes(R.color.white));
        account = (ImageView)view.findViewById(R.id.account);
        account.setImageDrawable(new IconDrawable(mContext, CustomFontIcons.icon_acount2)
                .colorRes(R.color.white));
        account.setOnClickListener(this);
        qr_code.setOnTouchListener(this);

        //刷新监听
        pull_to_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        getRecCommercialAndBrand();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    private void initData() {
        // Shown here and hidden only by the brand request's callbacks in getRecCommercialAndBrand.
        pb_progressBar.setVisibility(View.VISIBLE);
        //获得APP使用状况
        String appStatusUrl = "https://www.shop.example/appStatus/";
        // On error nothing is shown and tv_appstatu is left unchanged.
        OkHttpClientManager.getAsyn(appStatusUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                mAppStatList = util.GsonTools.getList(response, AppStatusInfo.class);
                // String_utils.isChinese picks the Chinese sentence; otherwise the English one is
                // used, both built from the same two entries.
                if (String_utils.isChinese(getContext()))
                {
                    tv_appstatu.setText("好省共为"+mAppStatList.get(0).getContent()+" 位用户节省了 " +
                            String_utils.get_localized_number
                                    ("GBP",Float.valueOf(mAppStatList.get(1).getContent())));
                }
                else
                {
                    // Example: entries "120" and "35.5" give "120 HAOSHENG customers, " plus 35.5
                    // formatted by get_localized_number for GBP plus " saved in total"; a
                    // non-numeric entry 1 makes Float.valueOf throw NumberFormatException.
                    tv_appstatu.setText(mAppStatList.get(0).getContent()+" HAOSHENG customers, " +
                            String_utils.get_localized_number
                                    ("GBP",Float.valueOf(mAppStatList.get(1).getContent()))+" saved in total");
                }

            }
        } ,LanguageUtil.getLanguage(mContext));

        //获得商铺广告
        String adUrl = "https://www.shop.example/posters";
        // The carousel is filled only from this response; on error it stays empty and no message
        // is shown.
        OkHttpClientManager.getAsyn(adUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                 mCommercialADlist = util.GsonTools.getList(response,CommercialADInfo.class);
                initAnimCircleIndicator();
            }
        } ,LanguageUtil.getLanguage(mContext));

        // Pull-to-refresh calls this method again, so the two recommended lists are the only data
        // that refresh reloads.
        getRecCommercialAndBrand();
    }

    /**
     * Starts two independent requests whose callbacks can finish in either order. Only the brand
     * callbacks hide the progress bar and reveal linear_root, so the content may appear while the
     * shop grid is still empty, and a failed shop request only shows a toast.
     */
    private void getRecCommercialAndBrand() {
        // The shop URL ends with the segment from String_utils.get_location_url; the brand URL has
        // no such suffix.
        String recCommercialUrl = "https://www.shop.example/shops/list_recommended/" + String_utils.get_location_url(mContext);
        String recBrandUrl = "https://www.shop.example/brands/list_recommended/";
        OkHttpClientManager.getAsyn(recCommercialUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Each response replaces both the list and the adapter, so after a refresh the
                // grid and its click listener see the new data together.
                mRecCommerciallist = util.GsonTools.getList(response,RecCommercialInfo.class);
                RecCommercialAdapter recCommercialAdapter = new RecCommercialAdapter(mContext,mRecCommerciallist);
                rec_commercia.setAdapter(recCommercialAdapter);
            }
        } ,LanguageUtil.getLanguage(mContext));

        OkHttpClientManager.getAsyn(recBrandUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Revealing the content on failure too keeps the screen from staying on the
                // progress bar.
                pb_progressBar.setVisibility(View.GONE);
                linear_root.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                mRecBrandList = util.GsonTools.getList(response,RecBrandInfo.class);
                RecBrandAdapter recBrandAdapter = new RecBrandAdapter(mContext,mRecBrandList);
                rec_brand.setAdapter(recBrandAdapter);
                pb_progressBar.setVisibility(View.GONE);
                linear_root.setVisibility(View.VISIBLE);
            }
        } ,LanguageUtil.getLanguage(mContext));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.qr_code:
                // Called for each touch event on qr_code; only the press opens the QR screen, so a
                // tap opens it once. Returning true consumes the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(mContext, FDQRCodeActivity.class);
                    // setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NO_HISTORY set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                return true;
        }
        // Touches on any view other than qr_code are not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The "more" buttons open nothing themselves; they post to the default EventBus and leave
        // the switch to whatever subscribes to MainTabSelectedEvent and Integer, with
        // more_commercial posting its tab event before the Integer.
        switch (v.getId()){
            case R.id.account:
                Intent intent = new Intent(mContext, FDAccountDetailPageActivity.class);
                startActivity(intent);
                break;
            case R.id.more_commercial:
                EventBus.getDefault().post(new MainTabSelectedEvent(2));
                EventBus.getDefault().post(new Integer(1));
                break;
            case R.id.more_brand:
                EventBus.getDefault().post(new MainTabSelectedEvent(1));
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs once per poster response: it adds one slider per ad, using the loading placeholder for
     * a missing or failed image, and stores type and link in each slider's bundle for
     * onSliderClick. Sliders are only added, never removed, then the dots go to the bottom center
     * and auto-scroll starts.
     */
    private void initAnimCircleIndicator() {
        for(CommercialADInfo ad  : mCommercialADlist){
            DefaultSliderView sliderView = new DefaultSliderView(mContext);
            sliderView.image(ad.getImage()).setScaleType(BaseSliderView.ScaleType.Fit)
                    .showImageResForEmpty(R.drawable.loading_picture_ad)
                    .showImageResForError(R.drawable.loading_picture_ad)
                    .setOnSliderClickListener(this);

            sliderView.getBundle().putString("type",ad.getType());
            sliderView.getBundle().putString("link",ad.getLink());


            mAnimCircleIndicator.addSlider(sliderView);
        }


        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mAnimCircleIndicator.startAutoScroll();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the values initAnimCircleIndicator stored in this slider's bundle.
        String type = (String) slider.getBundle().get("type");
        String link = (String) slider.getBundle().get("link");

        // Example: type "B" with link "42" opens the brand screen with id 42; "S" passes the
        // parsed link as "user", "W" passes the raw link as "url", and any other type, null
        // included, does nothing. A non-numeric link under "S" or "B" makes Integer.parseInt
        // throw.
        if("S".equals(type)){
            Intent intent = new Intent(mContext, FDCommercialPageActivity.class);
            intent.putExtra("user", Integer.parseInt(link));
            startActivity(intent);

        }else if("B".equals(type)){
            Intent intent = new Intent(mContext, FDBrandDetailPageActivity.class);
            intent.putExtra("id",Integer.parseInt(link));
            startActivity(intent);
        }else if("W".equals(type)){
            Intent intent = new Intent(mContext, FDADWebviewActivity.class);
            intent.putExtra("url",link);
            startActivity(intent);
        }
    }
}
