/*
 * Shows the orders whose rebate process has ended. onCreate binds the views and then getOrderData
 * starts two separate GET requests with the same Token header. The count request adds four state
 * counters into sucessfulRebate, and the list request fills mOrderSuccessList from the state=3
 * orders; each callback posts its own message to mHandler, which sets the count label or installs
 * the adapter. Tapping a row sends the OrderInfo at that position to FDSuccessDetailOrderActivity,
 * and the same listener is attached both in initView and again when the list arrives.
 */
package activity;

import adapter.OrderSuccessRebateAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ui.ListViewForScrollView;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

public class FDOrderSuccessRebateActivity extends Activity implements
		View.OnClickListener {

	private ImageButton back;

	private ListViewForScrollView lv_success_rebate;

	private TextView number_srccess_order;

	/**
	 * Sum of the four end-state counters, set by the count callback and read only by the handler.
	 */
	private int sucessfulRebate;

	/**
	 * Replaced whole by the parsed reply; both the adapter and the row-click lookup index into it.
	 */
	private List<OrderInfo> mOrderSuccessList = new ArrayList<OrderInfo>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success_rebate);
		initView();
		getOrderData();
	}



	private void getOrderData() {
		// 返利成功的订单
		String url = "https://www.shop.example/orders/list_orders_count/";
		// The "Token " prefix plus the value stored under "key" forms the auth header for both
		// requests.
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key,	url, LanguageUtil.getLanguage( getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(response);
					int finished = mJsonObject.getInt("finished"); //成功
					int return_denied = mJsonObject.getInt("return_denied");  //驳回
					int return_confirmed = mJsonObject.getInt("return_confirmed");  //待付款
					int canceled = mJsonObject.getInt("canceled");  //取消
					
					// For example 5 finished, 1 denied, 2 confirmed and 0 canceled give 8; the
					// label then shows that total through String_utils.get_2digits_number.
					sucessfulRebate = finished + return_denied + return_confirmed +canceled;
					
					mHandler.sendEmptyMessage(IntegerConstants.GET_ALL_ORDER_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Exception error, String msg) {
			}
		});

		String successRebateUrl = "https://www.shop.example/orders/list_orders/"
				+ "?state=3";
		OKHttpClientUtil mOkHttpSuccess = new OKHttpClientUtil();
		mOkHttpSuccess.getAsyn(key,	successRebateUrl,LanguageUtil.getLanguage(	getApplicationContext()));
		mOkHttpSuccess.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				// The callback only stores the list and signals; the handler does the view work.
				mOrderSuccessList = GsonTools.getList(response, OrderInfo.class);
				mHandler.sendEmptyMessage(IntegerConstants.GET_REBATE_ORDER_SUCCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Created with the activity on the main thread, so UI updates from the two callbacks run
	 * there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_ALL_ORDER_SUCCESS:
				number_srccess_order.setText(String_utils.get_2digits_number(sucessfulRebate));
				break;
			case IntegerConstants.GET_REBATE_ORDER_SUCCESS:
				lv_success_rebate.setAdapter(new OrderSuccessRebateAdapter(
						getApplicationContext(),mOrderSuccessList));
				// Sets a row-click listener with the same target as the one from initView, so taps
				// keep opening FDSuccessDetailOrderActivity after the adapter is installed.
				lv_success_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								FDSuccessDetailOrderActivity.class);
						// The OrderInfo travels in the intent as an extra named "orderInfo".
						intent.putExtra("orderInfo", mOrderSuccessList.get(position));
						startActivity(intent);
					}
				});
				break;
			}

		}
	};

	private void initView() {
		lv_success_rebate = (ListViewForScrollView) findViewById(R.id.lv_success_rebate);
		number_srccess_order = (TextView) findViewById(R.id.number_srccess_order);
		back = (ImageButton) findViewById(R.id.back);
        back.setImageDrawable(new IconDrawable(this,
           				CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		lv_success_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						FDSuccessDetailOrderActivity.class);
				intent.putExtra("orderInfo", mOrderSuccessList.get(position));
				startActivity(intent);
			}
		});
	}


	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

}
