/*
 * Takes the withdrawal amount for a chosen bank account and checks it before the password step.
 * initView reads the card and balance extras from FDWithDrawalActivity, shows the card number, and
 * puts the available balance into the amount field's hint. Pressing next checks the typed amount
 * against the available balance and against a floor of 10.0. It then sends the card, the amount
 * and the balance unit to FDWithDrawalPasswordctivity.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.util.List;

import model.BalanceInfo;
import model.CreditCardInfo;

import util.GsonTools;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

public class FDWithDrawalNextActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ImageButton back;
	private ProgressBar circleProgressBar;
	private Button bt_withdrawal_next;
	private List<CreditCardInfo> mCreditCardList;
	private int credidListPosition;
	private TextView tv_credit_card_number;
	private EditText et_withdrawal_amount;
	private CreditCardInfo mCreditCardInfo;
	private BalanceInfo mBalanceInfo;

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
		setContentView(R.layout.activity_withdrawal_next);
		// Only sets up views from the intent extras; onCreate sends no request.
		initView();
	}

	private void getData() {
		String url = "https://www.service.example/banks/";
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
			@Override
			public void onSuccess(String json) {
				mCreditCardList = GsonTools.getList(json, CreditCardInfo.class);
				mHandler.sendEmptyMessage(100);
			}

			@Override
			public void onFailure(Exception error, String msg) {

			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	private void initView() {
		mBalanceInfo = (BalanceInfo) getIntent().getSerializableExtra("balanceInfo");
		// initView calls methods on both extras, so the launching intent must carry "balanceInfo"
		// and "creditCardInfo".
		mCreditCardInfo = (CreditCardInfo) getIntent().getSerializableExtra("creditCardInfo");
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		tv_credit_card_number = (TextView) findViewById(R.id.tv_credit_card_number);
		// Appending "" turns the value into text, so setText takes a CharSequence rather than a
		// resource id.
		tv_credit_card_number.setText(mCreditCardInfo.getCard_number() + "");
		et_withdrawal_amount = (EditText) findViewById(R.id.et_withdrawal_amount);
		back = (ImageButton) findViewById(R.id.back);
		// With available 25.5 the hint is 25.5 formatted for the balance's unit, followed by the
		// available_amount text.
		et_withdrawal_amount.setHint(String_utils.get_localized_number(mBalanceInfo.getUnit(),
				mBalanceInfo.getAvailable()) + getString(R.string.available_amount));
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		bt_withdrawal_next = (Button) findViewById(R.id.bt_withdrawal_next);
		bt_withdrawal_next.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.bt_withdrawal_next:
			// Empty input, or input that is not yet a number such as ".", does nothing.
			String amountStr = et_withdrawal_amount.getText().toString();
			if (!TextUtils.isEmpty(amountStr)) {
				Float amount;
				try {
					// parseFloat also accepts forms such as "1e2", which gives 100.0.
					amount = Float.parseFloat(amountStr);
				} catch (NumberFormatException e) {
					return;
				}
				// The balance check runs before the minimum check. With 8.0 available, typing 9
				// shows the over-balance toast. With 50.0 available, 9 shows the minimum toast and
				// 15 goes through.
				if (amount > mBalanceInfo.getAvailable()) {
					Toast.makeText(getApplicationContext(), "提现超过允许金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any amount below 10.0 stops here, even when it fits within the balance.
				if(amount < 10.0){
					Toast.makeText(getApplicationContext(), "提现最少10磅", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only for amounts from 10.0 up to the available balance, inclusive.
				if (!TextUtils.isEmpty(amount + "")) {
					Intent intent = new Intent(getApplicationContext(), FDWithDrawalPasswordctivity.class);
					intent.putExtra("creditCardInfo", mCreditCardInfo);
					// amount is a boxed Float, so Java picks the putExtra overload that takes a
					// Serializable.
					intent.putExtra("amount", amount);
					// The unit goes with the amount so the password screen has the same unit the
					// balance used here.
					intent.putExtra("unit", mBalanceInfo.getUnit());
					startActivity(intent);
				}
			}
			break;
		}
	}

}
