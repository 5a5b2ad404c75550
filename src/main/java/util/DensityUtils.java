package util;

import android.content.Context;

public class DensityUtils {

    /** Pixels to dp, rounded. */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
