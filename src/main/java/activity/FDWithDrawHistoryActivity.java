/*
 * Shows the user's withdrawal history list with two totals above it. initView finds the views and
 * fills the processing and completed totals from float extras on the launching intent. getData
 * then requests the withdraws list; its success callback parses the JSON and posts a message, and
 * mHandler builds the list adapter and hides the spinner. A failure hides the spinner and shows a
 * toast instead.
 */
package activity;

import adapter.WidtDrawHistoryAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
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

import model.WithdrawHistoryInfo;
import model.WithdrawHistoryItem;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

@SuppressLint("ClickableViewAccessibility")
public class FDWithDrawHistoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ProgressBar circleProgressBar;
	private ListView lv_widtdraw_history;
	/**
	 * Written in getData's success callback just before the message is sent, then read by mHandler
	 * when it builds the adapter.
	 */
	private List<WithdrawHistoryItem> mWithdrawHistoryItems;
	private WithdrawHistoryInfo mWithdrawHistoryInfo;
	private TextView processing_total;
	private TextView completed_total;
	private ImageButton back;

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
		// Must come before initView, because findViewById only finds views in the layout that is
		// already set.
		setContentView(R.layout.activity_withdrawal_history);
		initView();
		// Runs after initView because it shows circleProgressBar, which initView looks up.
		getData();
	}

	private void getData() {
		// The spinner stays visible until mHandler handles the success message or onFailure hides
		// it.
		circleProgressBar.setVisibility(View.VISIBLE);
		String url = "https://www.service.example/withdraws/";
		// The value stored under preference "key" gets a "Token " prefix; "key" is passed as the
		// default argument.
		String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
			@Override
			public void onSuccess(String json) {
				mWithdrawHistoryItems = GsonTools.getList(json, WithdrawHistoryItem.class);
				// The callback only parses; the list view is changed only in mHandler.
				mHandler.sendEmptyMessage(IntegerConstants.GET_WITHDRAW_HISTORY_SUCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				circleProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		lv_widtdraw_history = (ListView) findViewById(R.id.lv_widtdraw_history);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		processing_total = (TextView) findViewById(R.id.processing_total);
		completed_total = (TextView) findViewById(R.id.completed_total);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		// A missing extra gives 0. The unit "GBP" is fixed, so processing 12.5 shows the
		// processing_total label, a space, and 12.5 formatted for "GBP".
		processing_total.setText(
				getString(R.string.processing_total) + " " + String_utils.get_localized_number("GBP",
						getIntent().getFloatExtra("processing", 0)));
		completed_total.setText(
				getString(R.string.completed_total) + " " + String_utils.get_localized_number("GBP",
						getIntent().getFloatExtra("completed", 0)));

	}

	/**
	 * A Handler made with no Looper argument binds to the creating thread's Looper, so
	 * handleMessage runs on the thread that built this activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_WITHDRAW_HISTORY_SUCESS:
				// A fresh adapter is made from the parsed list each time the success message
				// arrives.
				lv_widtdraw_history.setAdapter(new WidtDrawHistoryAdapter(FDWithDrawHistoryActivity.this,
						mWithdrawHistoryItems));
				circleProgressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		// Returning false leaves the touch event to the view's normal handling; the ACTION_DOWN
		// case does nothing.
		return false;
	}
}
