package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fandianduoduo.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FDSetttingActivityTest {

	@Test
	public void aboutShowsTheVersionAndFeedbackAsksForTheFeedbackScreen() {
		FDSetttingActivity s = support.AppTestSupport.open(FDSetttingActivity.class, new Intent());
		s.findViewById(R.id.rl_about_fddd).performClick();
		assertEquals("version 2.0", ShadowToast.getTextOfLatestToast());
		int before = FeedbackAgent.sStarted;
		s.findViewById(R.id.rl_suggest_feedback).performClick();
		assertEquals(before + 1, FeedbackAgent.sStarted);
	}
}
