/*
 * Shows an order dashboard with three groups (awaiting confirmation, waiting for rebate, rebate
 * done), each with a count and a short list whose rows open a detail screen. getOrderData fires
 * four asynchronous GET requests that share one key and one language value. Each success callback
 * stores its parsed data in a field and posts a code to mHandler, which then updates the matching
 * views. initView must run before any response is handled, because the handler and the state=3
 * failure callback use the views it looks up. The same round of requests runs again on
 * pull-to-refresh and on every onResume.
 */
package fragment;

import activity.FDComfirmDetailOrderActivity;
import activity.FDOrderComfirmActivity;
import activity.FDOrderSuccessRebateActivity;
import activity.FDOrderWaitingRebateActivity;
import activity.FDSuccessDetailOrderActivity;
import activity.FDWaitingDetailOrderActivity;

import adapter.OrderNeedComfirmAdapter;
import adapter.OrderSuccessRebateAdapter;
import adapter.OrderWaitingRebateAdapter;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;

import http.okhttp.OKHttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import pullup.refresh.PullToRefreshLayout;

import ui.ListViewForScrollView;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

/**
 * Acts as its own touch and click listener for the three group rows and the three "all" labels, as
 * wired in initView.
 */
public class FDOrderFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Public, static and not final; it holds the simple class name of this fragment.
     */
    public static String FRAGMENT_TAG = FDOrderFragment.class.getSimpleName();

    private Context mContext;
    private View view;

    /**
     * Each list field is replaced as a whole, not appended to, by its own request's response.
     */
    private List<OrderInfo> mOrderCofirmList = new ArrayList<>();
    private List<OrderInfo> mOrderWaitingList = new ArrayList<>();
    private List<OrderInfo> mOrderSuccessList = new ArrayList<>();

    private ListViewForScrollView lv_need_to_comfirm, lv_waiting_for_rebate, lv_successful_rebate;
    private ProgressBar pb_progressBar;
    private TextView tv_nedd_to_confirm,
            tv_waiting_for_rebate,
            tv_successful_rebate,
            tv_all_need_to_confirm,
            tv_all_processing,
            tv_all_completed;
    private PullToRefreshLayout pull_to_refresh;
    private RelativeLayout rl_nedd_to_confirm,
            rl_waiting_for_rebate,
            rl_successfule_rebate;
    /**
     * Group totals, summed from the per-status fields of the count response; they are written in
     * the network callback and read in handleMessage.
     */
    private int neddToComfirm;
    private int waitingForRebate;
    private int sucessfulRebate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with a null parent, so the root view does not get layout params from the
        // fragment's container.
        view = inflater.inflate(R.layout.fd_fragment_order, null);

        // Must come before getOrderData, because its callbacks and mHandler read the view fields
        // that initView assigns.
        initView();
        // onResume also calls getOrderData, so the first display starts two rounds of the four
        // requests.
        getOrderData();

        return view;
    }

    /**
     * Starts four independent async requests. Each success posts a different code (0 to 3) to
     * mHandler, so views change only inside handleMessage. Responses can arrive in any order.
     * Failures keep the views' previous content; only the state=3 list, which ends the spinner,
     * handles its failure.
     */
    private void getOrderData() {
        String url = "https://www.app.example/orders/list_orders_count/";

        // The same key string and the same language value go to all four requests in this method.
        String key = "Token " + (String) SPUtils.get(getActivity(), "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // getInt throws JSONException when a key is missing or not numeric; then no
                    // message is sent and the count views keep their old text, although any totals
                    // assigned before the failing key have already changed.
                    int order_created = mJsonObject.getInt("order_created");
                    int order_confirmed = mJsonObject.getInt("order_confirmed");
                    int return_req = mJsonObject.getInt("return_req");
                    // Example: order_created 2, order_confirmed 1 and return_req 0 give
                    // neddToComfirm 3.
                    neddToComfirm = order_created + order_confirmed + return_req;

                    int receipt_uploaded = mJsonObject.getInt("receipt_uploaded");
                    int order_verified = mJsonObject.getInt("order_verified");
                    waitingForRebate = receipt_uploaded + order_verified;

                    int finished = mJsonObject.getInt("finished");
                    int return_denied = mJsonObject.getInt("return_denied");
                    int return_confirmed = mJsonObject.getInt("return_confirmed");
                    int canceled = mJsonObject.getInt("canceled");
                    // Example: finished 4, return_denied 1, return_confirmed 0 and canceled 2 give
                    // 7, so canceled and denied orders count toward this group.
                    sucessfulRebate = finished + return_denied + return_confirmed + canceled;

                    // Sent only after all three totals are assigned, so the handler reads a
                    // complete set from this response.
                    mHandler.sendEmptyMessage(IntegerConstants.GET_ALL_ORDER_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed count request is ignored, and the three count views keep whatever they
            // showed before.
            @Override
            public void onFailure(Exception error, String msg) {
            }
        });

        // Unlike the other two list URLs, which ask for page 1 with a limit of 5, this one sends
        // no limit or page.
        String neddComfirmUrl = "https://www.app.example/orders/list_orders/?state=1";
        OKHttpClientUtil mOkHttpComfirm = new OKHttpClientUtil();
        mOkHttpComfirm.getAsyn(key, neddComfirmUrl, LanguageUtil.getLanguage(mContext));
        mOkHttpComfirm.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                mOrderCofirmList = GsonTools.getList(response, OrderInfo.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_NEED_COMFIRM_ORDER_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
            }
        });

        // Asks only for page 1 with a limit of 5, so this list is a preview; the group screens are
        // opened from onClick.
        String waitRebateUrl = "https://www.app.example/orders/list_orders/?state=2&limit=5&page=1";
        OKHttpClientUtil mOkHttpWait = new OKHttpClientUtil();
        mOkHttpWait.getAsyn(key, waitRebateUrl, LanguageUtil.getLanguage(mContext));
        mOkHttpWait.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                mOrderWaitingList = GsonTools.getList(response, OrderInfo.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_WAITING_REBATE_ORDER_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
            }
        });

        String successRebateUrl = "https://www.app.example/orders/list_orders/?state=3&limit=5&page=1";
        OKHttpClientUtil mOkHttpSuccess = new OKHttpClientUtil();
        mOkHttpSuccess.getAsyn(key, successRebateUrl, LanguageUtil.getLanguage(mContext));
        mOkHttpSuccess.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                mOrderSuccessList = GsonTools.getList(response, OrderInfo.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_REBATE_ORDER_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                pb_progressBar.setVisibility(View.GONE);
                pull_to_refresh.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void initView() {
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        // Pull-down waits 2000 ms, then starts a new round and calls refreshFinish(0) right away,
        // so the refresh indicator closes before the new responses arrive.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        getOrderData();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

            // Left empty, so pulling up loads no further pages.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // The spinner is hidden only by the state=3 list result or by that request's failure; the
        // other three results leave it as it is.
        pb_progressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);
        tv_nedd_to_confirm = (TextView) view.findViewById(R.id.tv_nedd_to_confirm);
        tv_waiting_for_rebate = (TextView) view.findViewById(R.id.tv_waiting_for_rebate);
        tv_successful_rebate = (TextView) view.findViewById(R.id.tv_successful_rebate);

        lv_need_to_comfirm = (ListViewForScrollView) view.findViewById(R.id.lv_need_to_comfirm);
        lv_waiting_for_rebate = (ListViewForScrollView) view.findViewById(R.id.lv_waiting_for_rebate);
        lv_successful_rebate = (ListViewForScrollView) view.findViewById(R.id.lv_successful_rebate);

        rl_nedd_to_confirm = (RelativeLayout) view.findViewById(R.id.rl_nedd_to_confirm);
        rl_waiting_for_rebate = (RelativeLayout) view.findViewById(R.id.rl_waiting_for_rebate);
        rl_successfule_rebate = (RelativeLayout) view.findViewById(R.id.rl_successfule_rebate);

        tv_all_need_to_confirm = (TextView) view.findViewById(R.id.tv_all_need_to_confirm);
        tv_all_processing = (TextView) view.findViewById(R.id.tv_all_processing);
        tv_all_completed = (TextView) view.findViewById(R.id.tv_all_completed);

        // Each group opens from two places, its header row or its "all" label, and onClick maps
        // both ids to the same activity.
        tv_all_need_to_confirm.setOnClickListener(this);
        tv_all_processing.setOnClickListener(this);
        tv_all_completed.setOnClickListener(this);

        // onTouch returns false, so these rows do not consume the touch and their click listeners
        // below still fire.
        rl_nedd_to_confirm.setOnTouchListener(this);
        rl_waiting_for_rebate.setOnTouchListener(this);
        rl_successfule_rebate.setOnTouchListener(this);

        rl_nedd_to_confirm.setOnClickListener(this);
        rl_successfule_rebate.setOnClickListener(this);
        rl_waiting_for_rebate.setOnClickListener(this);
    }

    /**
     * Only calls super and adds no setup of its own.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own handling, which keeps click delivery
        // and pressed states working.
        return false;
    }

    /**
     * Built with the no-argument constructor when the fragment is constructed, so it delivers
     * messages on that thread's Looper; as an anonymous inner class it holds a reference to the
     * fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IntegerConstants.GET_ALL_ORDER_SUCCESS:
                    // Each total is formatted with String_utils.get_2digits_number before it is
                    // shown.
                    tv_nedd_to_confirm.setText(String_utils.get_2digits_number(neddToComfirm));
                    tv_waiting_for_rebate.setText(String_utils.get_2digits_number(waitingForRebate));
                    tv_successful_rebate.setText(String_utils.get_2digits_number(sucessfulRebate));
                    break;
                case IntegerConstants.GET_NEED_COMFIRM_ORDER_SUCCESS:
                    // A new adapter and a new item listener are set on every state=1 result, so
                    // each refresh rebuilds the list instead of updating it.
                    lv_need_to_comfirm.setAdapter(new OrderNeedComfirmAdapter(mContext, mOrderCofirmList));
                    lv_need_to_comfirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent(mContext, FDComfirmDetailOrderActivity.class);
                            // position indexes the list held by the field at click time.
                            intent.putExtra("orderInfo", mOrderCofirmList.get(position));
                            startActivity(intent);

                        }
                    });
                    break;
                case IntegerConstants.GET_WAITING_REBATE_ORDER_SUCCESS:
                    lv_waiting_for_rebate.setAdapter(new OrderWaitingRebateAdapter(mContext, mOrderWaitingList));
                    lv_waiting_for_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent(mContext, FDWaitingDetailOrderActivity.class);
                            // The tapped OrderInfo goes under the extra name "orderInfo", the same
                            // name the other two lists use for their detail screens.
                            intent.putExtra("orderInfo", mOrderWaitingList.get(position));
                            startActivity(intent);

                        }
                    });
                    break;
                case IntegerConstants.GET_REBATE_ORDER_SUCCESS:
                    // Besides filling its list, this case is the success path that ends the
                    // loading state.
                    lv_successful_rebate.setAdapter(new OrderSuccessRebateAdapter(mContext, mOrderSuccessList));
                    lv_successful_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent(mContext, FDSuccessDetailOrderActivity.class);
                            intent.putExtra("orderInfo", mOrderSuccessList.get(position));
                            startActivity(intent);

                        }
                    });
                    // The spinner is hidden and the list shown when the state=3 list arrives, or when
                    // that request fails.
                    pb_progressBar.setVisibility(View.GONE);
                    pull_to_refresh.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    /**
     * Runs each time the fragment resumes, including right after onCreateView on first display,
     * and starts a full round of four requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrderData();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here match no case and do nothing.
        switch (v.getId()) {
            case R.id.rl_nedd_to_confirm:
                startActivity(new Intent(mContext, FDOrderComfirmActivity.class));
                break;
            case R.id.rl_waiting_for_rebate:
                startActivity(new Intent(mContext, FDOrderWaitingRebateActivity.class));
                break;
            case R.id.rl_successfule_rebate:
                startActivity(new Intent(mContext, FDOrderSuccessRebateActivity.class));
                break;

            case R.id.tv_all_need_to_confirm:
                startActivity(new Intent(mContext, FDOrderComfirmActivity.class));
                break;
            case R.id.tv_all_processing:
                startActivity(new Intent(mContext, FDOrderWaitingRebateActivity.class));
                break;
            case R.id.tv_all_completed:
                startActivity(new Intent(mContext, FDOrderSuccessRebateActivity.class));
                break;
        }
    }
}
