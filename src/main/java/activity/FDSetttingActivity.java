/*
 * Shows the settings screen and routes its taps: change password opens the password screen, about
 * shows a version toast, feedback opens the Umeng feedback activity, logout clears stored
 * preferences and restarts at login, and back closes the screen. initView wires every tappable
 * view to this activity's onClick, so onCreate must call it after setContentView or the lookups
 * return null.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.umeng.fb.FeedbackAgent;

import font.CustomFontIcons;

import util.SPUtils;

public class FDSetttingActivity extends Activity
		implements View.OnClickListener, View.OnTouchListener {
	private ImageButton back;
	private Button bt_login_out;
	private RelativeLayout rl_about_fddd;
	private RelativeLayout rl_suggest_feedback;
	private RelativeLayout rl_change_password;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_message);
		initView();
	}

	/**
	 * Looks up the three setting rows, the logout button and the back button, and registers this
	 * activity as the click listener of each; the back button gets its arrow from the custom icon
	 * font.
	 */
	private void initView() {
		rl_about_fddd = (RelativeLayout) findViewById(R.id.rl_about_fddd);
		rl_suggest_feedback = (RelativeLayout) findViewById(R.id.rl_suggest_feedback);
		rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);

		rl_about_fddd.setOnClickListener(this);
		rl_suggest_feedback.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);

		back = (ImageButton) findViewById(R.id.back);
		bt_login_out = (Button) findViewById(R.id.bt_login_out);

		bt_login_out.setOnClickListener(this);
		back.setImageDrawable(
				new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the view id; a view whose id is not listed here does nothing.
		switch (v.getId()) {
		case R.id.rl_change_password:
			/**修改密码*/
			 intent = new Intent(this.getApplicationContext(), FDModifyPasswordActivity.class);
			 this.startActivity(intent);
			break;
		case R.id.rl_about_fddd:
			/**关于*/
			Toast.makeText(this.getApplicationContext(), "version 2.0", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_suggest_feedback:
			/**意见反馈*/
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.bt_login_out:
			// The splash screen skips login when SPUtils holds a "key" value, so the stored values
			// are cleared before the login screen starts.
			SPUtils.clear(this.getApplicationContext());
			// Login replaces every screen of the task, so back from it leaves the app.
			intent = new Intent(this.getApplicationContext(), FDLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(intent);
			break;
		case R.id.back:
			// Same as the system back key: the default handling finishes this screen.
			super.onBackPressed();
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
