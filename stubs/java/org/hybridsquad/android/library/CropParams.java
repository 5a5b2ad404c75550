// Small replacement for the hybridsquad crop library's CropParams, written from its caller:
// the options the caller sets and the file Uri (in the app's cache) where the photo goes.
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CropParams {

	public boolean enable;
	public boolean compress;
	/** Where the taken or picked photo is written. */
	public Uri uri;
	/** Used by CropHelper to read a picked image. */
	final Context mContext;

	public CropParams(Context context) {
		mContext = context;
		File dir = new File(context.getCacheDir(), "crop");
		dir.mkdirs();
		CropHelper.sCacheDir = dir;
		uri = Uri.fromFile(new File(dir, "photo.jpg"));
	}
}
