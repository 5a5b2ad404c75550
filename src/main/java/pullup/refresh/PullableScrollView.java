/*
 * Tells whatever drives the Pullable contract that this scroll view may be pulled down only while
 * it sits at its top, and never up.
 */
package pullup.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled down when scrolled to the top.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // getScrollY is 0 only at the very top, so any offset, even one pixel, refuses the pull.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
