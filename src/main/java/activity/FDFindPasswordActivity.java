/*
 * Lets the user request a password reset by email. A click on the reset button lowercases the
 * typed address and validates it. A valid address is posted as the single "email" form field
 * through OkHttpClientManager while a spinner is shown. A reply whose JSON holds a non-empty
 * "success" string opens the login screen; any other reply is shown raw in a toast.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Request;

import font.CustomFontIcons;

import http.okhttp.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.LoginUtils;

/**
 * 找回密码界面
 * 
 */
public class FDFindPasswordActivity extends Activity implements View.OnClickListener {

	private EditText user_name;
	private ProgressBar pb_progressBar;

	private Button bt_find_password;

	private ImageButton back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
	}

	private void initView() {
		// 找到组件
		pb_progressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		bt_find_password = (Button) findViewById(R.id.bt_find_password);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		user_name = (EditText) findViewById(R.id.user_name);
		// 设置监听
		user_name.setOnClickListener(this);
		bt_find_password.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Suppresses the lint warning for toLowerCase() without an explicit locale; the address is
	 * lowercased with the device default.
	 */
	@SuppressLint("DefaultLocale")
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			super.onBackPressed();
			break;
		// 找回密码
		case R.id.bt_find_password: {
			String urlFindPassword = "https://www.shop.example/rest-auth/password/reset/";
			String email = user_name.getText().toString();
			email = email.toLowerCase();
			// An invalid address only shows a toast; no request is sent and the spinner stays
			// hidden.
			if (LoginUtils.emailValidation(email)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				pb_progressBar.setVisibility(View.VISIBLE);
				OkHttpClientManager.getInstance()
						.postAsyn(urlFindPassword, params,
								new OkHttpClientManager.ResultCallback<String>() {

									@Override
									public void onError(Request request,
											Exception e) {
										// A network error only hides the spinner and shows no
										// message, so the user can tap again.
										pb_progressBar.setVisibility(View.GONE);
									}

									@Override
									public void onResponse(String response) {
										pb_progressBar.setVisibility(View.GONE);
										String success = null;
										try {
											success = new JSONObject(response)
													.getString("success");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (!TextUtils.isEmpty(success)) {
											Intent intent = new Intent(
													getApplicationContext(),
													FDLoginActivity.class);
											// This activity is not finished, so it stays on the
											// back stack below the login screen.
											startActivity(intent);
										} else {
											Toast.makeText(
													getApplicationContext(),
													response, Toast.LENGTH_SHORT)
													.show();
										}
									}

								});
			} else {
				Toast.makeText(getApplicationContext(), "\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
