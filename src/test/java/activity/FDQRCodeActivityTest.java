/*
 * Logs in as the demo client, opens the QR screen and decodes its image with ZXing to check that
 * it encodes the demo key.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fandianduoduo.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FDQRCodeActivityTest {

	@Test
	public void qrScreenShowsTheStoredKey() throws Exception {
		AppTestSupport.loginAsDemo();
		FDQRCodeActivity qr = AppTestSupport.open(FDQRCodeActivity.class, new Intent());
		// The image view must hold a BitmapDrawable, otherwise the cast fails the test.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the ARGB pixels row by row, with a stride equal to the width, in the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white; decode throws when no QR code is
		// found, which fails the test.
		assertEquals(AppTestSupport.DEMO_KEY,
				new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
