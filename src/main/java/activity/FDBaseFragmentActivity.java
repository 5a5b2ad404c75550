package activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment screens: mContext is this activity, set before the subclass's onCreate
 * goes on.
 */
public class FDBaseFragmentActivity extends FragmentActivity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
