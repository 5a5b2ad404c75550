/*
 * Lets the user register a withdrawal bank account with the server. onCreate wires up the views
 * and then fetches the account types asynchronously to fill the spinner. Choosing "UK Bank
 * Account" reveals three sort code fields, and their shared watcher moves focus from one to the
 * next. The add button posts type, name, card number and user id as a form. The async result comes
 * back through mHandler, which shows a message and closes the screen on success.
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.util.List;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDAddWithDrawalAccountActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

	
	
	private EditText tv_name_china;
	
	private Spinner spinnerCityStatic;
	
	private EditText sort_code1;
	private EditText sort_code2;
	private EditText sort_code3;
	
	private LinearLayout ll_sort_code;
	private View v_sort_code;
	private EditText et_account_number;
	
	private Button bt_add_withdrawal_account;
	
	private ProgressBar circleProgressBar;
	private ImageButton back;
	
	/**
	 * Account types from the server. They back the spinner adapter and are indexed by position in
	 * onItemSelected, so the list stays null until getAccountType gets a response.
	 */
	private List<String> accountType;
	
	
	/**
	 * The OkHttp callback in addWithdrawalAccount hands its result here by message code. 100 means
	 * the server answered 201 and 10000 means any other status, no answer, or no account type to send.
	 * Both cases hide the progress bar.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case IntegerConstants.GET_SUCCESS:
				Toast.makeText(getApplicationContext(),R.string.add_back_card_success , Toast.LENGTH_SHORT).show();
				circleProgressBar.setVisibility(View.GONE);
				// The screen closes only on success; a failure leaves the form in place with its
				// entered values.
				finish();
				break;
			case IntegerConstants.GET_FAILED:
				Toast.makeText(getApplicationContext(),R.string.add_back_card_failure , Toast.LENGTH_SHORT).show();
				circleProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_withdrawal_account);
		
		initView();
		// Runs after initView because the response path writes to spinnerCityStatic, which must
		// already be bound.
		getAccountType();
	}
	
	private void initView() {
		
		v_sort_code = findViewById(R.id.v_sort_code);
		ll_sort_code = (LinearLayout) findViewById(R.id.ll_sort_code);
		tv_name_china = (EditText) findViewById(R.id.tv_name_china);
		sort_code1 = (EditText) findViewById(R.id.sort_code1);
		sort_code2 = (EditText) findViewById(R.id.sort_code2);
		sort_code3 = (EditText) findViewById(R.id.sort_code3);
		sort_code1.addTextChangedListener(mTextWatcher);
		sort_code2.addTextChangedListener(mTextWatcher);
		sort_code3.addTextChangedListener(mTextWatcher);
		spinnerCityStatic = (Spinner) findViewById(R.id.spinnerCityStatic);
		et_account_number = (EditText) findViewById(R.id.et_account_number);
		bt_add_withdrawal_account = (Button) findViewById(R.id.bt_add_withdrawal_account);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		bt_add_withdrawal_account.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
	}
	
	private void addWithdrawalAccount() {
		
		// Shown before the checks below; the handler hides it again when the result message
		// arrives.
		circleProgressBar.setVisibility(View.VISIBLE);
		// With no account types loaded nothing is selected, and the form cannot be sent.
		if (spinnerCityStatic.getSelectedItem() == null) {
			mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
			return;
		}
		
		String url = "https://www.shop-server.example/banks/";
		
		// The stored user id, defaulting to 0, is sent as the form's client field.
		String userId = SPUtils.get(getApplicationContext(), "userId", 0).toString();
		
		String type = spinnerCityStatic.getSelectedItem().toString();
		String name	= tv_name_china.getText().toString();
		
		
		String card_number ;
		
		// UK accounts send the account number followed by the six-digit sort code
		if("UK Bank Account".equals(spinnerCityStatic.getSelectedItem().toString())){
			// For example, account 12345678 with sort code fields 12, 34 and 56 gives
			// "12345678,123456".
			card_number = et_account_number.getText().toString() + "," +  sort_code1.getText().toString() + sort_code2.getText().toString()
					+ sort_code3.getText().toString();
		}else{
			card_number = et_account_number.getText().toString();
		}
		
		
		
		// Token-style Authorization header; with no stored key the literal fallback "key" is used,
		// giving "Token key".
		String key = "Token " + (String)SPUtils.get(getApplicationContext(), "key", "key");
		
		// A new client is made for each submission. enqueue runs the call off the main thread, so
		// the callbacks report through mHandler instead of touching views directly.
		OkHttpClient client = new OkHttpClient();
		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", type)
				.add("name", name)
				.add("card_number", card_number)
				.add("client", userId);
		RequestBody requestBody = builder.build();
			
		Request request = new Request.Builder()
				.url(url)
				.addHeader("Authorization", key)
				.addHeader("Accept-Language", LanguageUtil.getLanguage(getApplicationContext()))
				.post(requestBody)
				.build();
		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				// The body is never read, so it is closed at once to release the connection; the
				// status code stays readable after closing.
				response.body().close();

				// Only 201 counts as success; a 200 or any other status is reported as failure.
				if (response.code() == 201) {
					
					mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}
			}
		});

		
	}
	
	// Moves focus through the three sort code fields and hides the keyboard when the last one is filled
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// All three lengths are checked on every change to any of the fields. For example,
			// typing "12" into sort_code1 moves focus to sort_code2. The move happens only when a
			// length is exactly 2.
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
				
				View focusedView = getCurrentFocus();
				// After clearFocus another view may hold focus, or none may. Falling back to
				// sort_code3's token still gives hideSoftInputFromWindow a window to act on.
				IBinder binder = focusedView != null ? focusedView.getWindowToken() : sort_code3.getWindowToken();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				 imm.hideSoftInputFromWindow(binder,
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

		// Returning false leaves the touch event unconsumed, so the view's normal handling still
		// runs.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.back:
			// The back arrow behaves like the system back key.
			FDAddWithDrawalAccountActivity.this.onBackPressed();
			break;
		case R.id.bt_add_withdrawal_account:
			
			addWithdrawalAccount();
			break;
			
		default:
			break;
		}
	}
	
	public void getAccountType(){
		
		String url = "https://www.shop-server.example/banks/list_type/";
		
		// The app language is sent along with the request for the type list.
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			// Nothing happens on error, so the spinner keeps no adapter. getSelectedItem then
			// returns null and a later submit reports failure.
			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {

				// Replaces the list the adapter is built from, then rebuilds the adapter from it.
				accountType = GsonTools.getList(response, String.class);
				setSpinnerAdapter();
			}
		}, LanguageUtil.getLanguage(getApplicationContext()));
	}
	
	
	private void setSpinnerAdapter(){
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinner_item
		
		, accountType);
		adapter.setDropDownViewResource(R.layout.spinner_item_style);
		spinnerCityStatic.setAdapter(adapter);
		// The listener also fires for the initial selection once the adapter is set, so the sort
		// code rows start in the right state for the first type.
		spinnerCityStatic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The sort code fields only apply to UK bank accounts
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
