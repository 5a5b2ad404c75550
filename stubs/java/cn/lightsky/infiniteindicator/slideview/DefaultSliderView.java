// Small replacement for the InfiniteIndicator library's DefaultSliderView, written from its
// callers: a page that is just the image.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView view = new ImageView(mContext);
		bindImage(view);
		return view;
	}
}
