/*
 * Shows the orders that still need confirming. onCreate binds the views and then getOrderData
 * starts two separate GET requests with the same Token header. The count request sums three state
 * counters into neddToComfirm, and the list request fills mOrderCofirmList from the state=1
 * orders; each callback posts its own message to mHandler, which updates the count label or
 * installs the adapter. Because the two requests are independent, either reply may arrive first
 * and each update stands alone. Tapping a row passes the OrderInfo at that position to
 * FDComfirmDetailOrderActivity.
 */
package activity;

import adapter.OrderNeedComfirmAdapter;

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

/**
 * @Description :待确认订单有几个状态page
 */

public class FDOrderComfirmActivity extends Activity implements View.OnClickListener {

	private ImageButton back;

	private ListViewForScrollView lv_need_to_comfirm;

	/**
	 * Total shown in tv_number_confirm; the count callback writes it before it signals the handler
	 * to display it.
	 */
	private int neddToComfirm;

	/**
	 * Replaced whole by the parsed reply; the adapter and the row-click lookup both read this
	 * list, so a tapped position matches the row shown.
	 */
	private List<OrderInfo> mOrderCofirmList = new ArrayList<OrderInfo>();

	private TextView tv_number_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_unconfirm);
		initView();
		getOrderData();
	}



	private void getOrderData() {
		// 待确认的订单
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
					int order_created = mJsonObject.getInt("order_created"); //新创建 
					int order_confirmed = mJsonObject.getInt("order_confirmed"); //待确认 
					int return_req = mJsonObject.getInt("return_req"); //返利申请
					// For example 2 new, 1 confirmed and 3 rebate requests give 6, which the
					// handler formats through String_utils.get_2digits_number.
					neddToComfirm = order_created + order_confirmed + return_req;

					mHandler.sendEmptyMessage(IntegerConstants.GET_ALL_ORDER_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Exception error, String msg) {
			}
		});

		String neddComfirmUrl = "https://www.shop.example/orders/list_orders/"
				+ "?state=1";
		OKHttpClientUtil mOkHttpComfirm = new OKHttpClientUtil();
		mOkHttpComfirm.getAsyn(key,	neddComfirmUrl, LanguageUtil.getLanguage( getApplicationContext()));
		mOkHttpComfirm.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				mOrderCofirmList = GsonTools.getList(response, OrderInfo.class);
				mHandler.sendEmptyMessage(IntegerConstants.GET_NEED_COMFIRM_ORDER_SUCCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Created with the activity on the main thread, so the callbacks hand their results here
	 * instead of touching views themselves.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_ALL_ORDER_SUCCESS:
				tv_number_confirm.setText(String_utils.get_2digits_number(neddToComfirm));
				break;
			case IntegerConstants.GET_NEED_COMFIRM_ORDER_SUCCESS:
				lv_need_to_comfirm
						.setAdapter(new OrderNeedComfirmAdapter(
								getApplicationContext(), mOrderCofirmList));
				break;
			}
		}
	};

	private void initView() {
		lv_need_to_comfirm = (ListViewForScrollView) findViewById(R.id.lv_need_to_comfirm);
		tv_number_confirm = (TextView) findViewById(R.id.tv_number_confirm);
		back = (ImageButton) findViewById(R.id.back);
        back.setImageDrawable(new IconDrawable(this,
           				CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		lv_need_to_comfirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						FDComfirmDetailOrderActivity.class);
				// The OrderInfo travels in the intent as an extra named "orderInfo".
				intent.putExtra("orderInfo", mOrderCofirmList.get(position));
				startActivity(intent);
			}
		});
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
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

}
