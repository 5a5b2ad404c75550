// Small replacement for the hybridsquad crop library's CropHelper, written from its caller:
// builds the camera and gallery intents and turns their results into CropHandler calls.
// No cropping is done; the photo is handed back as taken or picked.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

	public static final int REQUEST_GALLERY = 127;
	public static final int REQUEST_CAMERA = 128;

	/** Set by the last CropParams made; clearCacheDir empties it. */
	static File sCacheDir;

	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		CropParams params = handler.getCropParams();
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
			handBack(handler, params);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY
				&& data != null && data.getData() != null) {
			// The picked image is copied to params.uri so both paths hand back the same file.
			try (InputStream in = params.mContext.getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(params.uri.getPath())) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} catch (IOException | RuntimeException e) {
				handler.onFailed(e.toString());
				return;
			}
			handBack(handler, params);
		} else {
			handler.onFailed("No photo for request " + requestCode + ", result " + resultCode);
		}
	}

	// Like the cropper, which hands back only a photo it could crop: an empty one is a failure
	private static void handBack(CropHandler handler, CropParams params) {
		if (new File(params.uri.getPath()).length() > 0) {
			handler.onPhotoCropped(params.uri);
		} else {
			handler.onFailed("The photo is empty");
		}
	}

	public static void clearCacheDir() {
		File[] files = sCacheDir == null ? null : sCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
