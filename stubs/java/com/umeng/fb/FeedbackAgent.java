// Stand-in for the Umeng feedback SDK, written from its callers: there is no feedback
// screen; it only counts the requests for one (the tests read sStarted).
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public static int sStarted;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		sStarted++;
	}
}
