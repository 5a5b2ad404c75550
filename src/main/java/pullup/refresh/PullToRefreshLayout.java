package pullup.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one Pullable content view. A downward drag while the content canPullDown() moves it down
 * with the finger; released past the refresh distance, the layout stays refreshing and calls
 * onRefresh once, until refreshFinish puts the content back. Pull-up is not supported, so
 * onLoadMore is never called.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private float mRefreshDist;
    private int mTouchSlop;
    private float mDownY, mLastY, mPullDownY;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshDist = 60 * context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = y;
            mLastY = y;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
                && y - mDownY > mTouchSlop && getContent() instanceof Pullable
                && ((Pullable) getContent()).canPullDown()) {
            mLastY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    // Half the finger's distance, so the pull feels resisted
                    mPullDownY = Math.max(0, mPullDownY + (y - mLastY) / 2);
                    setOffset(mPullDownY);
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing && mPullDownY >= mRefreshDist
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setOffset(mRefreshDist);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (!mRefreshing) {
                    setOffset(0);
                }
                break;
        }
        return true;
    }

    private void setOffset(float offset) {
        mPullDownY = offset;
        if (getContent() != null) {
            getContent().setTranslationY(offset);
        }
    }

    /** Ends the refreshing state; result is not shown. */
    public void refreshFinish(int result) {
        mRefreshing = false;
        setOffset(0);
    }

    /** Ends the loading state; result is not shown. */
    public void loadmoreFinish(int result) {
        refreshFinish(result);
    }
}
