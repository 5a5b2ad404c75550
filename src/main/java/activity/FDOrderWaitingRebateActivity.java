/*
 * Shows the orders that are waiting for their rebate. onCreate binds the views, and getOrderData
 * then starts two separate GET requests with the same Token header. The count request adds two
 * state counters into waitingForRebate, and the list request fills mOrderWaitingList from the
 * state=2 orders; each posts its own message to mHandler, which sets the label or installs the
 * adapter. Tapping a row sends the OrderInfo at that position to FDWaitingDetailOrderActivity, and
 * that listener is attached both in initView and when the list arrives.
 */
package activity;

import adapter.OrderWaitingRebateAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class FDOrderWaitingRebateActivity extends Activity implements
		View.OnClickListener {

	private ImageButton back;

	private ListViewForScrollView lv_waiting_rebate;

	private TextView number_waiting_order;

	/**
	 * Replaced whole by the parsed reply; the adapter and both row-click listeners read it by
	 * position.
	 */
	private List<OrderInfo> mOrderWaitingList = new ArrayList<OrderInfo>();

	/**
	 * Sum of the two waiting-state counters, written by the count callback and read only by the
	 * handler.
	 */
	private int waitingForRebate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_waiting_rebate);
		initView();
		getOrderData();
	}

	private void getOrderData() {
		// 等待返利的订单
		String url = "https://www.shop.example/orders/list_orders_count/";
		// The "Token " prefix plus the value stored under "key" forms the auth header for both
		// requests.
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key,	url, LanguageUtil.getLanguage(getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(response);
					int receipt_uploaded = mJsonObject
							.getInt("receipt_uploaded");
					int order_verified = mJsonObject.getInt("order_verified");
					
					// For example 3 with uploaded receipts and 4 verified orders give 7, which the
					// handler formats through String_utils.get_2digits_number.
					waitingForRebate = receipt_uploaded + order_verified;

					mHandler.sendEmptyMessage(IntegerConstants.GET_ALL_ORDER_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Exception error, String msg) {
			}
		});

		String waitRebateUrl = "https://www.shop.example"
				+ "/orders/list_orders/" + "?state=2";
		OKHttpClientUtil mOkHttpWait = new OKHttpClientUtil();
		mOkHttpWait.getAsyn(key,	waitRebateUrl,LanguageUtil.getLanguage(getApplicationContext()));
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
				number_waiting_order.setText(String_utils.get_2digits_number(waitingForRebate));
				break;
			case IntegerConstants.GET_WAITING_REBATE_ORDER_SUCCESS:
				lv_waiting_rebate.setAdapter(new OrderWaitingRebateAdapter(
						getApplicationContext(), mOrderWaitingList));
				// Sets a row-click listener with the same target as the one from initView after
				// the adapter is set.
				lv_waiting_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								FDWaitingDetailOrderActivity.class);
						// The OrderInfo travels in the intent as an extra named "orderInfo".
						intent.putExtra("orderInfo", mOrderWaitingList
								.get(position));
						startActivity(intent);
					}
				});
				break;
			}
		}
	};

	private void initView() {
		lv_waiting_rebate = (ListViewForScrollView) findViewById(R.id.lv_waiting_rebate);
		number_waiting_order = (TextView) findViewById(R.id.number_waiting_order);
		back = (ImageButton) findViewById(R.id.back);
        back.setImageDrawable(new IconDrawable(this,
           				CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		lv_waiting_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						FDWaitingDetailOrderActivity.class);
				intent.putExtra("orderInfo", mOrderWaitingList.get(position));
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

		default:
			break;
		}

	}
}
