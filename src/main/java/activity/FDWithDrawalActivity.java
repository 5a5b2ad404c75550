/*
 * Lets the user pick which saved bank account to withdraw to. initView keeps the balance passed in
 * by the launching screen, and getData fetches the account list once, in onCreate. On the success
 * message, mHandler sets the adapter and an item click listener. That listener forwards the tapped
 * card, together with the unchanged balance, to FDWithDrawalNextActivity. The add-account text
 * opens FDAddWithDrawalAccountActivity.
 */
package activity;

import adapter.CreditCardWithDrawaladpter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDWithDrawalActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private ProgressBar circleProgressBar;
	private ListView lv_credit_card;
	private TextView tv_add_withdrawal_account;
	private List<CreditCardInfo> mCreditCardList;
	private CreditCardWithDrawaladpter mCreditCarddapter;
	private int credidListPosition;
	/**
	 * Read from the "balanceInfo" extra and only passed on. FDWithDrawalNextActivity calls methods
	 * on it in its initView, so the launcher has to supply it.
	 */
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
		setContentView(R.layout.activity_withdrawal);
		initView();
		// Runs after initView so that lv_credit_card exists when mHandler sets the adapter.
		getData();
	}

	private void getData() {
		String url = "https://www.service.example/banks/";
		// The value stored under preference "key" gets a "Token " prefix; "key" is passed as the
		// default argument.
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
			@Override
			public void onSuccess(String json) {
				mCreditCardList = GsonTools.getList(json, CreditCardInfo.class);
				// List parsing happens on the callback; the list view is set up only in mHandler.
				mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// On failure only a toast shows, and the list keeps whatever adapter it had.
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				mCreditCarddapter = new CreditCardWithDrawaladpter(getApplicationContext(), mCreditCardList);
				lv_credit_card.setAdapter(mCreditCarddapter);
				// The click listener is attached together with the adapter, so taps before the
				// data arrives do nothing.
				lv_credit_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The cast depends on the adapter returning a CreditCardInfo from getItem
						// for each row.
						CreditCardInfo mCreditCardInfo = (CreditCardInfo) parent.getItemAtPosition(position);
						Intent intent = new Intent(getApplicationContext(), FDWithDrawalNextActivity.class);
						intent.putExtra("creditCardInfo", mCreditCardInfo);
						intent.putExtra("balanceInfo", mBalanceInfo);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				break;

			}
		}
	};

	private void initView() {
		// getSerializableExtra gives null when the extra is missing, and that null would be passed
		// on to the next screen.
		mBalanceInfo = (BalanceInfo) getIntent().getSerializableExtra("balanceInfo");
		lv_credit_card = (ListView) findViewById(R.id.lv_credit_card);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		tv_add_withdrawal_account = (TextView) findViewById(R.id.tv_add_withdrawal_account);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		tv_add_withdrawal_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.tv_add_withdrawal_account:
			Intent intent = new Intent(getApplicationContext(), FDAddWithDrawalAccountActivity.class);
			startActivity(intent);
			break;
		}
	}
}
