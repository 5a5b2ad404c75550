/*
 * Shows the splash layout for two seconds, then picks the next screen from two stored values: a
 * missing "firstStart" sends the user to the intro screen and records "no", a missing "key" sends
 * them to login, and otherwise they go to the main tab. In each case the splash finishes, so back
 * does not return to it.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fandianduoduo.R;

import java.util.Timer;
import java.util.TimerTask;

import util.SPUtils;

public class FDSplashActivity extends Activity {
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
		this.setContentView(R.layout.fd_activity_splash);
		isGoMainTab();
	}

	public void isGoMainTab() {
		// The task runs on the Timer's own thread, not the UI thread; it only reads and writes
		// SPUtils and starts activities.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This is the timer's only task, so its thread ends once the task returns.
				timer.cancel();
				String key = (String) SPUtils.get(getApplicationContext(),
						"key", "");
				String firstStart = (String) SPUtils.get(getApplicationContext(),
						"firstStart", "");
				if (TextUtils.isEmpty(firstStart)) {
					SPUtils.put(getApplicationContext(), "firstStart",
							"no");
					Intent intent = new Intent(getApplicationContext(),
							FDVPSplashActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (TextUtils.isEmpty(key)) {
						Intent intent = new Intent(getApplicationContext(),
								FDLoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								FDMainTabActivity.class);
						startActivity(intent);
						finish();
					}
				}

			}
		};
		timer.schedule(task, 2000);// 2s后
	}

}
