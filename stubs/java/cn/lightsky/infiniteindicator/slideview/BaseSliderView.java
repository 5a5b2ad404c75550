// Small replacement for the InfiniteIndicator library's BaseSliderView, written from its
// callers: one page of the slider, an image loaded by URL with Universal Image Loader,
// a Bundle for the caller's data and a click listener.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

	public enum ScaleType { Fit }

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private int mEmptyRes;
	private int mErrorRes;
	private OnSliderClickListener mListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	/** Fit, the only type, stretches the image over the page. */
	public BaseSliderView setScaleType(ScaleType type) {
		return this;
	}

	public BaseSliderView showImageResForEmpty(int resId) {
		mEmptyRes = resId;
		return this;
	}

	public BaseSliderView showImageResForError(int resId) {
		mErrorRes = resId;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** A new view for this page; the layout calls it each time the page is shown. */
	public abstract View getView();

	/** Shows the image in the given view and routes its taps to the listener. */
	protected void bindImage(ImageView view) {
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onSliderClick(this);
			}
		});
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(mEmptyRes).showImageOnFail(mErrorRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(mUrl, view, options);
	}
}
