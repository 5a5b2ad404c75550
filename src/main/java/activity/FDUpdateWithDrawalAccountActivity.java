/*
 * Edits an existing withdrawal account. onCreate reads the account from the "creditCardInfo"
 * extra, binds views and asks the server for the list of account types; when that list arrives,
 * setSpinnerAdapter fills the spinner and pre-fills the number and sort-code boxes from the stored
 * card number. Pressing the button sends a PATCH with the form, and the result comes back to the
 * UI thread through mHandler. For "UK Bank Account" the card number is the account number, a
 * comma, and the six-digit sort code; other types hold the number alone.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.util.List;

import model.CreditCardInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.LogUtil;
import util.SPUtils;

public class FDUpdateWithDrawalAccountActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	private ImageButton back;
	private Button bt_add_withdrawal_account;
	private EditText sort_code1;
	private EditText sort_code2;
	private EditText sort_code3;
	private EditText et_account_number;
	private EditText tv_name_china;
	private View v_sort_code;
	private LinearLayout ll_sort_code;
	private Spinner spinnerCityStatic;
	private ProgressBar circleProgressBar;
	/**
	 * The account being edited; its id goes into the PATCH URL, and its name, type and card number
	 * pre-fill the form.
	 */
	private CreditCardInfo mCreditCardInfo;
	/**
	 * Account type names from the server, in server order; null until getAccountType answers, and
	 * spinner position n maps to element n.
	 */
	private List<String> accountType;

	/**
	 * The OkHttp callback runs off the UI thread, so results come back through this Handler. 100
	 * means success: toast, hide progress, close. 10000 means failure, no answer, or no account type
	 * to send: toast, hide progress, stay open for another try.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				Toast.makeText(getApplicationContext(),R.string.add_back_card_success,
						Toast.LENGTH_SHORT).show();
				circleProgressBar.setVisibility(View.GONE);
				finish();
				break;
			case IntegerConstants.GET_FAILED:
				Toast.makeText(getApplicationContext(),R.string.add_back_card_failure,
						Toast.LENGTH_SHORT).show();
				circleProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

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
		setContentView(R.layout.activity_add_withdrawal_account);
		mCreditCardInfo  = (CreditCardInfo) getIntent().getSerializableExtra("creditCardInfo");
		initView();
		// Runs after initView because its callback fills the spinner and the edit boxes.
		getAccountType();
	}

	private void initView() {

		v_sort_code = findViewById(R.id.v_sort_code);
		ll_sort_code = (LinearLayout) findViewById(R.id.ll_sort_code);
		tv_name_china = (EditText) findViewById(R.id.tv_name_china);
		sort_code1 = (EditText) findViewById(R.id.sort_code1);
		sort_code2 = (EditText) findViewById(R.id.sort_code2);
		sort_code3 = (EditText) findViewById(R.id.sort_code3);
		// One watcher serves all three sort-code boxes and moves focus along as each fills.
		sort_code1.addTextChangedListener(mTextWatcher);
		sort_code2.addTextChangedListener(mTextWatcher);
		sort_code3.addTextChangedListener(mTextWatcher);
		spinnerCityStatic = (Spinner) findViewById(R.id.spinnerCityStatic);
		et_account_number = (EditText) findViewById(R.id.et_account_number);
		bt_add_withdrawal_account = (Button) findViewById(R.id.bt_add_withdrawal_account);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);

		bt_add_withdrawal_account.setOnClickListener(this);

		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(
				new IconDrawable(this, CustomFontIcons.icon_back));

		back.setOnClickListener(this);

		// Only the name is filled here; number and sort code wait for the type list, since which
		// boxes get filled depends on the type.
		tv_name_china.setText(mCreditCardInfo.getName());
	}
	
	/**
	 * Builds the form from the current inputs and sends it; the progress bar shows at once and
	 * mHandler hides it on both outcomes.
	 */
	private void updateWithdrawalAccount() {
		circleProgressBar.setVisibility(View.VISIBLE);
		// With no account types loaded nothing is selected, and the form cannot be sent.
		if (spinnerCityStatic.getSelectedItem() == null) {
			mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
			return;
		}
		String url = "https://www.api-host.example/banks/"+ mCreditCardInfo.getId() +"/";
		// The user id defaults to 0, so with none stored the form sends "0".
		String userId  = SPUtils.get(getApplicationContext(), "userId", 0).toString();
		String type = spinnerCityStatic.getSelectedItem().toString();
		String name = tv_name_china.getText().toString();
		String  card_number;
		// Example: account "12345678" with boxes "12", "34", "56" gives "12345678,123456", the
		// format setSpinnerAdapter splits apart again. Other types send the number box alone, even
		// if the sort-code boxes hold text.
		if("UK Bank Account".equals(spinnerCityStatic.getSelectedItem().toString())){
			card_number = et_account_number.getText().toString()+","+sort_code1.getText().toString() + sort_code2.getText().toString() + sort_code3.getText().toString();
		}else{
			card_number = et_account_number.getText().toString();
		}
		String key  = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OkHttpClient client = new OkHttpClient();

		MultipartBuilder builder = new MultipartBuilder()
				.type(MultipartBuilder.FORM);
		builder.addFormDataPart("type",type)
				.addFormDataPart("name",name)
				.addFormDataPart("card_number", card_number)
				.addFormDataPart("client", userId);
		RequestBody requestBody = builder.build();
		Request request = new Request.Builder()
				.url(url)
				.addHeader("Authorization", key)
				.addHeader("Accept-Language", LanguageUtil.getLanguage(getApplicationContext()))
				.patch(requestBody).build();
		// These callbacks run on an OkHttp thread, so they only post to mHandler and touch no
		// views.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Only the status code is used, so the body is closed first to release the
				// connection.
				response.body().close();
				// Any 2xx counts as success; other codes, such as 400 or 401, count as failure.
				if (response.code() >= 200 && response.code() < 300) {
					/** 更新提现帐号成功 */
					mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}

			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each check reads all three boxes on every keystroke in any of them: box one reaching
			// two characters moves focus to box two, box two moves it to box three, and box three
			// reaching two characters hides the keyboard instead. Deleting never moves focus back.
			if (sort_code1.getText().toString().length() == 2) {
				sort_code1.clearFocus();
				sort_code2.requestFocus();
			}
			if (sort_code2.getText().toString().length() == 2) {
				sort_code2.clearFocus();
				sort_code3.requestFocus();
			}
			if (sort_code3.getText().toString().length() == 2) {
				sort_code3.clearFocus();
				// after clearFocus() no view may hold focus any more
				IBinder mIBinder = sort_code3.getWindowToken();
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(mIBinder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.bt_add_withdrawal_account:
			updateWithdrawalAccount();
			break;
		}
	}

	/**
	 * Fetches the account types asynchronously; on error it only logs, so accountType stays null
	 * and the spinner gets no adapter.
	 */
	public void getAccountType() {
		String url = "https://www.api-host.example/banks/list_type/";
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.i(request.toString());
					}

					@Override
					public void onResponse(String response) {
						accountType = GsonTools.getList(response,
								String.class);
						setSpinnerAdapter();
					}
				}, LanguageUtil.getLanguage(getApplicationContext()));
	}

	/**
	 * Splits the stored card number at its last comma: "12345678,123456" gives account "12345678"
	 * and sort code "123456"; without a comma both parts stay empty.
	 */
	private void setSpinnerAdapter() {
		String cardNumber  = mCreditCardInfo.getCard_number();
		String number = "";
		String sixNumber = "";
		if(cardNumber.contains(",")){
			number = cardNumber.substring(0, cardNumber.lastIndexOf(","));
			sixNumber = cardNumber.substring(cardNumber.lastIndexOf(",")+1,cardNumber.length());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this.getApplicationContext(), R.layout.spinner_item, accountType);
		adapter.setDropDownViewResource(R.layout.spinner_item_style);
		spinnerCityStatic.setAdapter(adapter);
		// For a UK account the spinner is set to position 0 and the boxes get the split parts; for
		// any other type it is set to position 1 and the box gets the whole card number. These
		// positions follow the server's list order.
		if("UK Bank Account".equals(mCreditCardInfo.getType())){
			et_account_number.setText(number);
			spinnerCityStatic.setSelection(0);
			// The sort code is split 2-2-2, so "123456" becomes "12", "34" and "56"; a shorter one
			// fills the boxes it reaches, so "1234" leaves the third empty.
			int length = sixNumber.length();
			sort_code1.setText(sixNumber.substring(0, Math.min(2, length)));
			sort_code2.setText(sixNumber.substring(Math.min(2, length), Math.min(4, length)));
			sort_code3.setText(sixNumber.substring(Math.min(4, length), Math.min(6, length)));
		}else{
			spinnerCityStatic.setSelection(1);
			et_account_number.setText(cardNumber);
		}
		// Selecting a type shows the sort-code row for "UK Bank Account" and hides it for the
		// others. The spinner reports its selection once laid out, so this listener still sees the
		// pre-filled type even though it is attached after setSelection.
		spinnerCityStatic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if("UK Bank Account".equals(accountType.get(position).toString())){
					v_sort_code.setVisibility(View.VISIBLE);
					ll_sort_code.setVisibility(View.VISIBLE);
				}else{
					v_sort_code.setVisibility(View.GONE);
					ll_sort_code.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}
}
