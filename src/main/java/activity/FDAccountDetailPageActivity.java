/*
 * Shows the signed-in user's account page: greeting and e-mail, counts of orders in three rebate
 * stages, followed brands and shops, a total saved amount and a per-balance withdrawal list.
 * getData fires two asynchronous requests, one for order counts and one for account info. Their
 * callbacks store results in fields and post a message to mHandler, which writes them into the
 * views. Most click and touch listeners are attached only after account info has arrived, so the
 * handlers that read mAccountInfo or mBalanceInfos run after those fields are set. onResume calls
 * getData again, so on first launch both requests run twice, once from onCreate and once from
 * onResume.
 */
package activity;

import adapter.AccountWidtDrawAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.util.List;

import model.AccountInfo;
import model.BalanceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ui.ListViewForScrollView;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

/**
 *我的账户页面
 */
@SuppressLint("ClickableViewAccessibility")
public class FDAccountDetailPageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ScrollView serollview;
	private ImageView ev_email_check;
	private TextView name, email, verify_email, complete_imformation, tv_total_available;
	private ListViewForScrollView lv_withdraw;
	/**
	 * Set by the account request callback before GET_ACCOUNTINFO_SUCCESS is posted; read by the
	 * handler and the click handlers.
	 */
	private AccountInfo mAccountInfo;
	/**
	 * Balance entries from the account info; summed for the saved total and the withdrawal-history
	 * extras, and shown by lv_withdraw.
	 */
	private List<BalanceInfo> mBalanceInfos;
	private LinearLayout my_withdrawl_account, ll_collection_brand, ll_collection_store,
			order_wait_rebate, order_rebate_success, order_unconfirmed;
	private ProgressBar pb_progressBar, pb_update_progress;
	private RelativeLayout tab_commercial, tab_brand, tab_collection, tab_order, tab_map;
	private ImageButton ib_login_message;
	private TextView tv_nedd_to_confirm, tv_waiting_rebate, tv_successful_rebate,
			tv_withdrawal_history, account_brands, account_stores;
	private ImageView back;
	/**
	 * Order counts written by the order-count callback and read by the handler when
	 * GET_ALL_ORDER_SUCCESS arrives.
	 */
	private int neddToComfirm, waitingForRebate, sucessfulRebate;

	/**
	 * 运用handler方法进行消息的传递
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_ALL_ORDER_SUCCESS:
				// Each counter is formatted through get_2digits_number.
				tv_nedd_to_confirm.setText(String_utils.get_2digits_number(neddToComfirm));
				tv_waiting_rebate.setText(String_utils.get_2digits_number(waitingForRebate));
				tv_successful_rebate.setText(String_utils.get_2digits_number(sucessfulRebate));
				break;
			case IntegerConstants.GET_ACCOUNTINFO_SUCCESS:// 更新UI
				name.setText(getString(R.string.hellos) + mAccountInfo.getNickname());
				email.setText(getString(R.string.emails) + mAccountInfo.getEmail());
				account_brands.setText(
						String_utils.get_2digits_number(mAccountInfo.getNumber_of_watch_brand()));
				account_stores.setText(
						String_utils.get_2digits_number(mAccountInfo.getNumber_of_watch_shop()));
				// Adds all four amounts of every balance entry; for one entry with available 1.5,
				// total 2, withdrawing 0.5 and withdrawn 1 the total is 5.0, and an empty list
				// gives 0.
				float total=0f;
				for (BalanceInfo b:mBalanceInfos){
					total+=b.getAvailable()+b.getTotal()+b.getWithdrawing()+b.getWithdrawn();
				}
				// Only the language code "zh" picks the Chinese sentence; any other code gets the
				// English one. Both format the total as GBP, and the text in braces is Iconify
				// icon markup.
				if ("zh".equals(LanguageUtil.getLanguage(getApplicationContext()))) {
					tv_total_available.setText("{icon-calculator 20sp}  我们为您节省了 "+String_utils.get_localized_number("GBP", total));
				}else{
					tv_total_available.setText("{icon-calculator 20sp}  SAVEBOX has saved "+String_utils.get_localized_number("GBP", total) + " for you");
				}
				// The verify link and the checkmark are mutually exclusive: verified users see
				// only the checkmark.
				if (mAccountInfo.getIs_verified()) {
					verify_email.setVisibility(View.GONE);
					ev_email_check.setVisibility(View.VISIBLE);
				} else {
					verify_email.setVisibility(View.VISIBLE);
					ev_email_check.setVisibility(View.GONE);
				}
				// 保存用户id信息
				SPUtils.put(getApplicationContext(), "userId", mAccountInfo.getUser());
				lv_withdraw.setAdapter(new AccountWidtDrawAdapter(getApplicationContext(),mBalanceInfos));
				// Listeners are attached here rather than in initView, so taps before the first
				// account response do nothing except back; setting them again on later loads
				// replaces the same listener.
				setOnClickListener();
				// Gives focus to the name view after the withdrawal list has been filled.
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.requestFocus();
				break;

			case IntegerConstants.GET_VERIFY_EMAIL_SUCESS:
				Toast.makeText(getApplicationContext(), R.string.send_email, Toast.LENGTH_SHORT)
				         .show();
				pb_update_progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail_page);
		initView();
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Counts of the user's orders grouped by status.
		String url = "https://www.rebate-shop.example/orders/list_orders_count/";
		// The stored key is sent as a "Token" authorization value; if none is saved the default
		// "key" is used.
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));

		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				// 解析json
				try {
					// Every field is read with getInt, so a missing or non-integer field throws,
					// skips the message, and the counters keep their earlier text.
					JSONObject mJsonObject = new JSONObject(response);
					int order_created = mJsonObject.getInt("order_created");
					int order_confirmed = mJsonObject.getInt("order_confirmed");
					int return_req = mJsonObject.getInt("return_req");
					// Created, confirmed and return-requested orders count as needing
					// confirmation; for example 2, 1 and 0 give 3.
					neddToComfirm = order_created + order_confirmed + return_req;

					int receipt_uploaded = mJsonObject.getInt("receipt_uploaded");
					int order_verified = mJsonObject.getInt("order_verified");
					// Receipt-uploaded plus verified orders count as waiting for rebate.
					waitingForRebate = receipt_uploaded + order_verified;

					int finished = mJsonObject.getInt("finished");
					int return_denied = mJsonObject.getInt("return_denied");
					int return_confirmed = mJsonObject.getInt("return_confirmed");
					int canceled = mJsonObject.getInt("canceled");
					// Finished, return-denied, return-confirmed and canceled orders are all
					// grouped as successful rebate.
					sucessfulRebate = finished + return_denied + return_confirmed + canceled;
					
					mHandler.sendEmptyMessage(IntegerConstants.GET_ALL_ORDER_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On failure nothing is shown and the counters keep their earlier values.
			@Override
			public void onFailure(Exception error, String msg) {

			}
		});

		// 请求服务器获取用户信息
		String urlAccount = "https://www.rebate-shop.example/clients/1/";
		OKHttpClientUtil mOkHttpClientAccount = new OKHttpClientUtil();
		mOkHttpClientAccount.getAsyn(key, urlAccount, LanguageUtil.getLanguage(getApplicationContext()));

		mOkHttpClientAccount.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				// 把json转换为对象
				mAccountInfo = GsonTools.getModel(response, AccountInfo.class);
				mBalanceInfos = mAccountInfo.getBalance();
				// 更新UI
				mHandler.sendEmptyMessage(IntegerConstants.GET_ACCOUNTINFO_SUCCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 响应view的初始化
	 */
	private void initView() {
		// Only binds views; apart from back, listeners are added later in setOnClickListener.
		pb_progressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		tv_total_available = (TextView) findViewById(R.id.tv_total_available);
		ll_collection_brand = (LinearLayout) findViewById(R.id.ll_collection_brand);
		ll_collection_store = (LinearLayout) findViewById(R.id.ll_collection_store);
		pb_update_progress = (ProgressBar) findViewById(R.id.pb_update_progress);
		my_withdrawl_account = (LinearLayout) findViewById(R.id.my_withdrawl_account);
		serollview = (ScrollView) findViewById(R.id.scrollview);

		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		lv_withdraw = (ListViewForScrollView) findViewById(R.id.lv_widtdraw);
		verify_email = (TextView) findViewById(R.id.verify_email);
		complete_imformation = (TextView) findViewById(R.id.complete_imformation);

		tv_nedd_to_confirm = (TextView) findViewById(R.id.tv_nedd_to_confirm);
		tv_waiting_rebate = (TextView) findViewById(R.id.tv_waiting_rebate);
		tv_successful_rebate = (TextView) findViewById(R.id.tv_successful_rebate);
		tv_withdrawal_history = (TextView) findViewById(R.id.tv_withdrawal_history);
		account_brands = (TextView) findViewById(R.id.account_brands);
		account_stores = (TextView) findViewById(R.id.account_stores);

		// 加载图标
		ib_login_message = (ImageButton) findViewById(R.id.ib_login_message);
		// The settings icon comes from a custom icon font through Iconify.
		ib_login_message.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_setting));

		back = (ImageView) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		// Back gets its listener here so it works before any data has loaded.
		back.setOnClickListener(this);

		// 验证邮箱的图标
		ev_email_check = (ImageView) findViewById(R.id.ev_email_check);

		order_unconfirmed = (LinearLayout) findViewById(R.id.order_unconfirmed);
		order_wait_rebate = (LinearLayout) findViewById(R.id.order_wait_rebate);
		order_rebate_success = (LinearLayout) findViewById(R.id.order_rebate_success);
	}

	/**
	 * 点击事件的添加
	 */
	private void setOnClickListener() {

		ib_login_message.setOnClickListener(this);
		my_withdrawl_account.setOnClickListener(this);
		// The three order rows use touch rather than click, so onTouch opens their screens on
		// finger down.
		order_unconfirmed.setOnTouchListener(this);
		order_wait_rebate.setOnTouchListener(this);
		order_rebate_success.setOnTouchListener(this);
		tv_withdrawal_history.setOnClickListener(this);

		tv_nedd_to_confirm.setOnClickListener(this);
		tv_waiting_rebate.setOnClickListener(this);
		tv_successful_rebate.setOnClickListener(this);

		name.setOnClickListener(this);
		email.setOnClickListener(this);
		verify_email.setOnClickListener(this);
		complete_imformation.setOnClickListener(this);
		ll_collection_brand.setOnClickListener(this);
		ll_collection_store.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Calls the superclass back handling directly, which finishes this screen by default.
			super.onBackPressed();
			break;
		case R.id.ib_login_message: {
			Intent intent = new Intent(getApplicationContext(), FDSetttingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_successful_rebate: {
			Intent intent = new Intent(getApplicationContext(), FDOrderSuccessRebateActivity.class);
			startActivity(intent);
			break;
		}
		// 验证邮箱
		case R.id.verify_email:
			// The progress bar is hidden when message 5 arrives, or when the request fails.
			pb_update_progress.setVisibility(View.VISIBLE);
			verifyEmail();
			break;
		// 完成个人信息
		case R.id.complete_imformation: {
			Intent intent = new Intent(getApplicationContext(), FDCompleteInformationActivity.class);
			// Passes the whole account object as an extra, which requires AccountInfo to be
			// Serializable or Parcelable.
			intent.putExtra("accountInfo", mAccountInfo);
			startActivity(intent);
			break;
		}
		case R.id.tv_nedd_to_confirm:
			Intent intent = new Intent(getApplicationContext(), FDOrderComfirmActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_waiting_rebate:
			Intent intent1 = new Intent(getApplicationContext(), FDOrderWaitingRebateActivity.class);
			startActivity(intent1);
			break;
			// 点击跳转到品牌收藏
		case R.id.ll_collection_brand:
			// The integer "tab" extra selects which tab FDMainTabActivity opens; the brand
			// collection uses 3 and the store collection 8.
			Intent intent2 = new Intent(getApplicationContext(), FDMainTabActivity.class);
			intent2.putExtra("tab", 3);
			startActivity(intent2);
			break;
			// 点击跳转到门店收藏
		case R.id.ll_collection_store:
			Intent intent3 = new Intent(getApplicationContext(), FDMainTabActivity.class);
			intent3.putExtra("tab", 8);
			startActivity(intent3);
			break;

			// 点击跳转到提现账户
		case R.id.my_withdrawl_account:
			// The withdrawal account screen opens only once the profile is complete; otherwise a
			// toast asks the user to complete it.
			if (mAccountInfo.isIs_completed()) {
				Intent intent4 = new Intent(getApplicationContext(), FDWithDrawalAccountActivity.class);
				startActivity(intent4);
			} else {
				Toast.makeText(getApplication(), R.string.please_completed_account_information, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 点击跳转到提现流水
		case R.id.tv_withdrawal_history:
			Intent intent5 = new Intent(getApplicationContext(), FDWithDrawHistoryActivity.class);
			// Sums withdrawing and withdrawn amounts across balances; entries with withdrawing 10
			// and 5 and withdrawn 20 and 0 send processing 15 and completed 20 as float extras.
			float processing = 0;
			float completed = 0;
			for (BalanceInfo balanceInfo : mBalanceInfos) {
				processing += balanceInfo.getWithdrawing();
				completed += balanceInfo.getWithdrawn();
			}
			intent5.putExtra("processing", processing);
			intent5.putExtra("completed", completed);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送邮件，验证用户邮箱
	 */
	private void verifyEmail() {
		// Asks the server to resend the verification e-mail, using the same token header as
		// getData.
		String url = "https://www.rebate-shop.example/resend-email/";
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));

		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {

			@Override
			public void onSuccess(String response) {
				// 更新UI
				mHandler.sendEmptyMessage(IntegerConstants.GET_VERIFY_EMAIL_SUCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// Failure hides the progress bar and shows a toast directly in the callback.
				pb_update_progress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.send_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled; a matching id starts the screen and returns true to consume
		// the event, while other actions and ids return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			switch (v.getId()) {
			case R.id.order_unconfirmed:
				// The three order rows open the same screens as tapping their counters in onClick.
				Intent intent = new Intent(getApplicationContext(), FDOrderComfirmActivity.class);
				startActivity(intent);
				return true;
			case R.id.order_wait_rebate:
				Intent intent1 = new Intent(getApplicationContext(), FDOrderWaitingRebateActivity.class);
				startActivity(intent1);
				return true;
			case R.id.order_rebate_success:
				Intent intent2 = new Intent(getApplicationContext(), FDOrderSuccessRebateActivity.class);
				startActivity(intent2);
				return true;

			// 跳转到商家
			case R.id.tab_commercial:
				Intent intent3 = new Intent(getApplicationContext(), FDMainTabActivity.class);
				intent3.putExtra("tab", 0);
				startActivity(intent3);
				return true;
			// 跳转到品牌
			case R.id.tab_brand:
				Intent intent4 = new Intent(getApplicationContext(), FDMainTabActivity.class);
				intent4.putExtra("tab", 1);
				startActivity(intent4);
				return true;
			// 跳转到地图找店
			case R.id.tab_map:
				Intent intent5 = new Intent(getApplicationContext(), FDMainTabActivity.class);
				intent5.putExtra("tab", 2);
				startActivity(intent5);
				return true;
			// 跳转到我的收藏
			case R.id.tab_collection:
				Intent intent6 = new Intent(getApplicationContext(), FDMainTabActivity.class);
				intent6.putExtra("tab", 3);
				startActivity(intent6);
				return true;
			// 跳转到我的订单
			case R.id.tab_order:
				Intent intent7 = new Intent(getApplicationContext(), FDMainTabActivity.class);
				intent7.putExtra("tab", 4);
				startActivity(intent7);
				return true;

			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads counts and account info each time the page becomes visible, so changes made on
		// screens opened from here show up on return.
		getData();
	}

	@Override
	public void onPause() {
		// Nothing is stopped here; requests started by getData or verifyEmail still deliver their
		// callbacks while the activity is paused.
		super.onPause();
	}

}
