/*
 * Lets the user edit a nickname and save it with a PATCH of the client record. onCreate fills the
 * field from the AccountInfo extra, and the save click shows the spinner and enqueues the request.
 * The OkHttp callback runs off the main thread and only sends GET_SUCCESS or GET_FAILED to
 * mHandler. mHandler then hides the spinner, shows a toast and closes the screen on success.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import font.CustomFontIcons;
import model.AccountInfo;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

/**
 * 完成个人信息: saves the nickname of the account passed as "accountInfo"; a profile with a
 * nickname is completed.
 */
public class FDCompleteInformationActivity extends Activity implements View.OnClickListener {
	private EditText et_nickname;
	private ProgressBar circleProgressBar;
	private AccountInfo mAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_information);
		// The "accountInfo" extra is required: its nickname fills the field here and its user id
		// builds the save URL.
		mAccountInfo = (AccountInfo) getIntent().getSerializableExtra("accountInfo");
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
		et_nickname.setText(mAccountInfo.getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_save:
			circleProgressBar.setVisibility(View.VISIBLE);
			// The path ends in the account's user id, so for user 42 it ends in /clients/42/.
			String url = "https://www.rebate-shop.example/clients/" + mAccountInfo.getUser() + "/";
			// The Authorization value is "Token " followed by the preference stored under "key".
			String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
			Request request = new Request.Builder().url(url).addHeader("Authorization", key)
					.addHeader("Accept-Language", LanguageUtil.getLanguage(getApplicationContext()))
					.patch(new FormEncodingBuilder().add("nickname", et_nickname.getText().toString()).build())
					.build();
			// The callbacks run on an OkHttp worker thread, so they touch no views and only send a
			// message to mHandler.
			new OkHttpClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Only a 2xx status (isSuccessful) counts as saved; any other reply is
					// reported like a network failure.
					mHandler.sendEmptyMessage(response.isSuccessful() ? IntegerConstants.GET_SUCCESS : IntegerConstants.GET_FAILED);
				}
			});
			break;
		}
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views. The spinner is hidden for either result.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			circleProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case IntegerConstants.GET_FAILED:
				Toast.makeText(getApplicationContext(), R.string.save_failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
