/*
 * A dialog-like screen that asks the server to move one order to its next state. onCreate shows
 * the order id from the "orderInfo" extra and the title from getTitleRes. Confirm posts an empty
 * form to the order's change_state path, with the query from getStateChange. The OKHttpClientUtil
 * result becomes GET_SUCCESS or GET_FAILED for mHandler. Subclasses change only those two hooks,
 * as FDDialogReturnGoodsActivity does for returns.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Response;

import java.util.HashMap;

import http.okhttp.OKHttpClientUtil;
import model.OrderInfo;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

/**
 * 确认单号窗口: shows the order number; Confirm moves the order from order_created to
 * order_confirmed on the server.
 */
public class FDDialogComfirmNumber extends Activity implements View.OnClickListener {
	private ProgressBar circleProgressBar;
	private OrderInfo mOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_confirm);
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
		((TextView) findViewById(R.id.tv_order_number)).setText(mOrderInfo.getOrderId());
		findViewById(R.id.bt_confirm).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	/**
	 * This is a hook for subclasses; the title is read once, in onCreate.
	 */
	protected int getTitleRes() {
		return R.string.confirm_order_title;
	}

	/** The state change this dialog asks for, as the query of change_state. */
	protected String getStateChange() {
		return "?current=order_created&next=order_confirmed";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			circleProgressBar.setVisibility(View.VISIBLE);
			// The URL is the order id, then the fixed change_state segment, then the query. For
			// order A1 it ends in
			// /orders/A1/change_state/?current=order_created&next=order_confirmed.
			String url = "https://www.shop.example/orders/" + mOrderInfo.getOrderId() + "/change_state/"
					+ getStateChange();
			String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
			OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
			// An empty map gives an empty form body, so the POST carries only the state query.
			mOkHttpClientUtil.postAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()),
					new HashMap<String, String>());
			// The callback is set after the call starts. This works because OKHttpClientUtil reads
			// it only inside a main-looper post, which cannot run before this click handler
			// returns.
			mOkHttpClientUtil.setmRequestCallBackResponse(new OKHttpClientUtil.RequestCallBackResponse() {
				@Override
				public void onSuccess(Response response) {
					// onSuccess receives every reply, so the status is checked here; a non-2xx
					// reply counts as a failure.
					mHandler.sendEmptyMessage(response.isSuccessful() ? IntegerConstants.GET_SUCCESS : IntegerConstants.GET_FAILED);
				}

				@Override
				public void onFailure(Exception error, String msg) {
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}
			});
			break;
		case R.id.bt_cancel:
			finish();
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			circleProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				Toast.makeText(getApplicationContext(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case IntegerConstants.GET_FAILED:
				Toast.makeText(getApplicationContext(), R.string.confirm_failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
