// Small replacement for the hybridsquad crop library's BitmapUtil, written from its caller:
// decodes the image a Uri points at.
package org.hybridsquad.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/** Returns null when the Uri cannot be read or decoded. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
