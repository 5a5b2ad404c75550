// Stand-in for the Umeng feedback SDK, written from its callers: there is no feedback
// screen; it does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
