/*
 * Lets the user change their password. initView wires the back and submit buttons, and a submit
 * click runs modifyPassword. That method checks that the two new-password fields match, and only
 * then posts the old password and both new entries with a Token header built from the value
 * SPUtils returns for "key". The HTTP callback turns the result into a GET_SUCCESS or GET_FAILED
 * message for mHandler, which shows a toast and, on success, closes the activity.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDModifyPasswordActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	private ImageButton back;
	private Button bt_submit;
	private EditText et_old_password,et_new_password,et_confirm_password;
	/**
	 * Rebuilt on each submit that passes the match check, and holds the three form fields in the
	 * names the server receives.
	 */
	private Map<String, String> params;

	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();

	}


	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		// The submit button uses the id bt_login_out, so onClick must switch on that id to reach
		// modifyPassword.
		bt_submit = (Button) findViewById(R.id.bt_login_out);
		
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		bt_submit.setOnClickListener(this);
        back.setImageDrawable(new IconDrawable(this,
           				CustomFontIcons.icon_back));
		back.setOnClickListener(this);
	}




	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back leaves through the normal back behaviour without sending anything.
			super.onBackPressed();
			break;
			
		case R.id.bt_login_out:
			modifyPassword();
           break;
		}
	}

	private void modifyPassword() {
		String url = "https://www.shop.example/rest-auth/password/change/";
		
		String old_password = et_old_password.getText().toString();
		String new_password1 = et_new_password.getText().toString();
		String new_password2 = et_confirm_password.getText().toString();
		
		
		// Only the two new entries are compared, so the old password is never checked here, and
		// two empty new fields count as a match and are sent.
		if (!new_password1.equals(new_password2)) {
			Toast.makeText(getApplicationContext(), "密码填写不一致", Toast.LENGTH_SHORT).show();;
		} else {
			
			params = new HashMap<String, String>();
			params.put("old_password", old_password);
			params.put("new_password1", new_password1);
			params.put("new_password2", new_password2);
			
			
			// The header is the stored value prefixed with "Token ", the same form the order
			// screens send.
			String key ="Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
			OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
			// The current language from LanguageUtil is passed along with the token, URL and form
			// fields.
			mOkHttpClientUtil.postAsyn(key,url,LanguageUtil.getLanguage(getApplicationContext()),params);
				
			mOkHttpClientUtil.setmRequestCallBackResponse(new OKHttpClientUtil.RequestCallBackResponse() {
				

				@Override
				public void onSuccess(Response response) {
					// Any 2xx status counts as success; for example 204 sends GET_SUCCESS, while
					// 400 or 500 sends GET_FAILED.
					if (response.code() >= 200 && response.code() < 300) {
						mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
					}
					else {
						mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
					}
				}
				
				@Override
				public void onFailure(Exception error, String msg) {
					// A request that fails outright reports the same failure message as a non-2xx
					// reply, so the user sees one failure toast for both.
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}

				
			});
		}
	}
	/**
	 * Created with the activity on the main thread, so messages from the HTTP callback show their
	 * toasts there. 100 and 10000 must match what onSuccess and onFailure send.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
				// finish() runs only after a successful change; on failure the form stays open
				// with its entries for another try.
				finish();
				break;
			case IntegerConstants.GET_FAILED:
				Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

}
