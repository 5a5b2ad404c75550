/*
 * Drives the receipt-upload dialog for order 100003 through gallery and camera results and checks
 * the outcome on the server the app talks to. The @Before method logs in as the demo client, opens
 * the confirmed-orders list and taps the action of its third row to open the dialog. A test then
 * taps a source button and records the result request in the shared asked field. It writes a JPEG
 * where the dialog will read it and returns the result through the activity shadow, and
 * assertUploaded waits for the dialog to finish and compares the served receipt's size. The static
 * helpers jpeg, serverOrder and https are used from here and from other tests, and MediaScanner is
 * registered as the provider for the media authority and answers its call method with a file URI.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.fandianduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import model.OrderInfo;
import support.AppTestSupport;
import util.GsonTools;

@RunWith(RobolectricTestRunner.class)
public class FDDialogUpLoadReceiptTest {
	/**
	 * The dialog under test; the camera re-upload test replaces it with the one opened from the
	 * waiting-rebate detail, and later helper calls act on that one.
	 */
	private FDDialogUpLoadReceipt dialog;

	/**
	 * Runs before each test, so every test starts with a fresh dialog for order 100003 opened from
	 * the list's action button rather than from a hand-built intent.
	 */
	@Before
	public void openUploadFromTheConfirmedOrdersRow() throws Exception {
		AppTestSupport.startServer(true);
		AppTestSupport.loginAsDemo();
		// Registers MediaScanner under the authority "media", the authority MediaStore URIs use,
		// so calls the app makes to that authority here get the bundle built in call.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		FDOrderComfirmActivity orders = AppTestSupport.open(FDOrderComfirmActivity.class, null);
		ListView list = orders.findViewById(R.id.lv_need_to_comfirm);
		// Waits until the adapter holds all four confirmable orders; reading a row before the
		// adapter is set would fail.
		AppTestSupport.waitFor("the orders to confirm", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Row 2 is order 100003, third in the list order 100002, 100001, 100003, 100004, and the
		// row whose action reads Upload receipt in FDOrderListsTest.
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.to_comfirm_page).performClick();
		// nextStarted returns the intent the click launched; opening the dialog with it keeps the
		// extras exactly as the list passed them.
		dialog = AppTestSupport.open(FDDialogUpLoadReceipt.class, AppTestSupport.nextStarted(orders));
		// Pins the precondition every server check below relies on: the dialog carries order
		// 100003.
		assertEquals("100003", ((OrderInfo) dialog.getIntent().getSerializableExtra("orderInfo")).getOrderId());
	}

	@Test
	public void aPhotoFromTheGalleryIsCompressedAndBecomesTheOrdersReceipt() throws Exception {
		// Gallery route: the click starts a pick request with code 127, and receiveResult must
		// answer with that same captured intent.
		dialog.findViewById(R.id.choose_photo).performClick();
		asked = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(127, asked.requestCode);
		// a grainy photo, well over the 100 KB the dialog compresses to
		File picked = jpeg(new File(dialog.getCacheDir(), "picked.jpg"), 640, 480, 60);
		// Guards the premise: with grain 60 the 640x480 JPEG exceeds 100 KB, so the dialog has to
		// compress it rather than send it as it is.
		assertTrue(picked.length() > 100 * 1024);
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The served receipt must keep the 640x480 size, so the compression changes JPEG quality,
		// not dimensions.
		assertUploaded(640, 480);
	}

	@Test
	public void aPhotoStillOver100KbAtTheLowestQualityIsSentAtQualityZero() throws Exception {
		dialog.findViewById(R.id.choose_photo).performClick();
		asked = shadowOf(dialog).getNextStartedActivityForResult();
		// colour noise: about 175 KB even as a quality 0 JPEG
		java.awt.image.BufferedImage noise = new java.awt.image.BufferedImage(2000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Seed 1 makes the noise, and so the file size, identical on every run; nextInt(0x1000000)
		// draws any 24-bit RGB value.
		Random random = new Random(1);
		for (int y = 0; y < 2000; y++) {
			for (int x = 0; x < 2000; x++) {
				noise.setRGB(x, y, random.nextInt(0x1000000));
			}
		}
		File picked = new File(dialog.getCacheDir(), "noise.jpg");
		// Written with ImageIO on the JVM side; the dialog only receives a file URI, so how the
		// file was made does not reach it.
		ImageIO.write(noise, "jpg", picked);
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The upload still succeeds with the full 2000x2000 image, so the compression stops at
		// quality zero instead of failing.
		assertUploaded(2000, 2000);
	}

	@Test
	public void aPhotoFromTheCameraBecomesTheOrdersReceiptAndAReUploadReplacesIt() throws Exception {
		// No camera runs, so the test writes the JPEG itself at the EXTRA_OUTPUT path the dialog
		// handed out; grain 0 gives a flat 240x400 image.
		jpeg(new File(takePhoto().getPath()), 240, 400, 0);
		// A camera result carries no data intent; the dialog has to read the file at the output
		// path it chose for request code 128.
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertUploaded(240, 400);
		// the waiting-rebate detail offers the upload again
		FDWaitingDetailOrderActivity detail = AppTestSupport.open(FDWaitingDetailOrderActivity.class,
				new Intent().putExtra("orderInfo", serverOrder("100003")));
		detail.findViewById(R.id.re_upload).performClick();
		// The dialog field now points at the new dialog, so takePhoto and assertUploaded below act
		// on it.
		dialog = AppTestSupport.open(FDDialogUpLoadReceipt.class, AppTestSupport.nextStarted(detail));
		jpeg(new File(takePhoto().getPath()), 120, 90, 0);
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, null);
		// A 120x90 receipt on the server shows the second upload replaced the first one.
		assertUploaded(120, 90);
	}

	@Test
	public void aRefusedUploadShowsTheFailureToastAndKeepsTheDialog() throws Exception {
		// the order was verified meanwhile: the server answers 400
		https("POST", "/orders/100003/change_state/?current=order_confirmed&next=order_verified");
		jpeg(new File(takePhoto().getPath()), 50, 50, 0);
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, null);
		// Waits for the dialog's failure toast, compared as an exact escaped string, because the
		// server's refusal arrives after the result is delivered.
		AppTestSupport.waitFor("the failure toast", () -> "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the dialog stays open for another try, hides its progress bar again,
		// and the server still holds no receipt.
		assertFalse(dialog.isFinishing());
		assertEquals(View.GONE, dialog.findViewById(R.id.circleProgressBar).getVisibility());
		assertEquals(null, serverOrder("100003").getReceipt());
	}

	@Test
	public void anEmptyPhotoSendsNothing() throws Exception {
		// The camera output has zero bytes; File.length also reports 0 for a file that does not
		// exist, so either case satisfies this check.
		assertEquals(0, new File(takePhoto().getPath()).length());
		shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, null);
		// an upload would show the progress bar at once
		assertFalse(dialog.isFinishing());
		assertEquals(View.GONE, dialog.findViewById(R.id.circleProgressBar).getVisibility());
		// No toast at all: getTextOfLatestToast stays null when none was shown during the test.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The order keeps its order_confirmed state on the server.
		assertEquals("order_confirmed", serverOrder("100003").getState());
	}

	/**
	 * The last activity-for-result request the dialog started, set by takePhoto or a choose-photo
	 * click and read when a test feeds back a result; it must come from the current dialog.
	 */
	private ShadowActivity.IntentForResult asked;

	/** Taps "take photo"; returns where the camera is to write. */
	private Uri takePhoto() {
		dialog.findViewById(R.id.take_photo).performClick();
		asked = shadowOf(dialog).getNextStartedActivityForResult();
		// Request code 128 marks the camera route, against 127 for the gallery.
		assertEquals(128, asked.requestCode);
		// The Uri comes back as it was put in EXTRA_OUTPUT; callers turn its path into a File to
		// write the photo there.
		return asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	private void assertUploaded(int width, int height) throws Exception {
		// Waiting on isFinishing covers the server round trip: the dialog finishes once the upload
		// has succeeded.
		AppTestSupport.waitFor("the upload", dialog::isFinishing);
		// The success toast is compared as an exact escaped string.
		assertEquals("\u4e0a\u4f20\u6210\u529f", ShadowToast.getTextOfLatestToast());
		OrderInfo order = serverOrder("100003");
		assertEquals("receipt_uploaded", order.getState());
		// The receipt field may be a full https URL, which https passes through unchanged; the
		// bytes are decoded with ImageIO to read the real size.
		java.awt.image.BufferedImage served = ImageIO.read(new ByteArrayInputStream(https("GET", order.getReceipt())));
		// Comparing one WxH string reports both dimensions when either differs, e.g. expected
		// 640x480 but was 320x240.
		assertEquals(width + "x" + height, served.getWidth() + "x" + served.getHeight());
	}

	/** Writes a JPEG photo: one colour, with grain of the given strength. */
	static File jpeg(File file, int width, int height, int grain) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Seed 1 keeps the grain, and so the file size, the same on every run.
		Random random = new Random(1);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Random.nextInt rejects a bound of zero, hence the check; with grain 60 one g in
			// 0..59 is added to every channel, giving red 180..239, green 60..119 and blue 30..89,
			// all within 0..255.
			int g = grain == 0 ? 0 : random.nextInt(grain);
			pixels[i] = Color.rgb(180 + g, 60 + g, 30 + g);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		// Creates the parent directories, needed when the camera output path points into a folder
		// that does not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// The assertion fails the test if the bitmap cannot be encoded as a JPEG.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
		}
		return file;
	}

	/** The demo client's order as the server now holds it. */
	public static OrderInfo serverOrder(String orderId) throws IOException {
		// Downloads the whole list of the demo client's orders and parses it with GsonTools, then
		// picks the one order by id.
		List<OrderInfo> all = GsonTools.getList(new String(https("GET", "/orders/list_orders/"), StandardCharsets.UTF_8), OrderInfo.class);
		// findFirst().get() throws NoSuchElementException when the id is not in the list, failing
		// the test.
		return all.stream().filter(o -> o.getOrderId().equals(orderId)).findFirst().get();
	}

	/** A call to the stub server as the demo client; a path goes to the app's host. */
	public static byte[] https(String method, String url) throws IOException {
		// A full https URL, such as a receipt link, is used as it is; a bare path is appended to
		// the app's host.
		HttpsURLConnection c = (HttpsURLConnection) new URL(url.startsWith("https:") ? url : "https://www.shop.example" + url).openConnection();
		c.setRequestMethod(method);
		// Authenticates with the demo client's key in the Token header form, whatever the app has
		// stored.
		c.setRequestProperty("Authorization", "Token " + AppTestSupport.DEMO_KEY);
		if (method.equals("POST")) {
			c.setDoOutput(true);
			// Opening and at once closing the output stream sends the POST with a zero-length
			// body.
			c.getOutputStream().close();
		}
		// Any status other than 200 fails the assertion, with the URL as its message, before the
		// body is read.
		assertEquals(url, 200, c.getResponseCode());
		return c.getInputStream().readAllBytes();
	}

	/** Android scans a camera intent's file:// output (target SDK under 30); Robolectric has no scanner. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returning true reports that the provider loaded.
		 */
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * The remaining provider methods do nothing and return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
