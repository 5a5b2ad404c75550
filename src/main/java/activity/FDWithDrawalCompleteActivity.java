/*
 * A confirmation screen shown after a withdrawal request; its single button returns to the account
 * detail page.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fandianduoduo.R;

/**
 * 提现申请已提交: the button goes back to the account page.
 */
public class FDWithDrawalCompleteActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_complete);
		findViewById(R.id.bt_back_account).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(), FDAccountDetailPageActivity.class);
		// If an account page is already in the task, CLEAR_TOP drops every screen above it instead
		// of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
