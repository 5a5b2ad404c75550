// Stand-in for the Umeng update SDK, written from its callers: no update check is made;
// it does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
