// Stand-in for the Umeng analytics SDK, written from its callers: page resume/pause
// reports are accepted and dropped; it does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
