/*
 * Lets the user take or pick a receipt photo, then uploads it for the order passed in the
 * launching intent. Button clicks start camera or gallery intents built from one shared
 * CropParams. Every activity result goes to CropHelper with this activity as the CropHandler.
 * onPhotoCropped decodes the cropped image, re-encodes it to about 100 KB, saves it and calls
 * uploadImg. The upload runs on an OkHttp background thread and reports back only through
 * mHandler. mHandler hides the spinner and then either closes the screen or leaves it open for
 * another try.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import model.OrderInfo;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

import util.FileUtil;
import util.IntegerConstants;
import util.LogUtil;
import util.SPUtils;

public class FDDialogUpLoadReceipt extends Activity implements
		View.OnClickListener, CropHandler {

	private TextView take_photo, choose_photo;
	private Button cancel;

	private ImageButton back;
	private ProgressBar circleProgressBar;

	/**
	 * Comes from the "orderInfo" extra; uploadImg builds the upload path from its order id, so it
	 * must be set by onCreate before any upload starts.
	 */
	private OrderInfo mOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_receipt_dialog);
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initView();
		setData();
	}

	private void setData() {
	}

	private void initView() {
		// 找到组件
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		// Created here, before any click can reach onClick or getCropParams, since both read this
		// same object.
		mCropParams = new CropParams(getApplicationContext());

		take_photo = (TextView) findViewById(R.id.take_photo);
		choose_photo = (TextView) findViewById(R.id.choose_photo);
		cancel = (Button) findViewById(R.id.cancel);

		back = (ImageButton) findViewById(R.id.back);

		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));

		take_photo.setOnClickListener(this);
		choose_photo.setOnClickListener(this);
		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			// Back runs the normal back handling, while cancel below simply finishes; in both
			// cases nothing is uploaded.
			super.onBackPressed();
			break;
		// 取消
		case R.id.cancel:
			finish();
			break;
		// 拍照
		case R.id.take_photo: {
			// The flags are written into the shared params object right before the intent is
			// built, because that same object is what getCropParams returns to the crop helper
			// later.
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			// Request codes 128 and 127 are never checked in this class; onActivityResult passes
			// every result on to CropHelper unchanged.
			startActivityForResult(intent, 128);
		}
			break;
		// 相册选择
		case R.id.choose_photo: {
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent, 127);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes this activity as the CropHandler, so the outcome comes back through the handler
		// methods further down rather than through data read here.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Reads the bitmap from the "data" extra and stores it as temphead.jpg, then uploads
			// the file at the returned path.
			Bitmap photo = extras.getParcelable("data");
			urlpath = FileUtil.saveFile(getApplicationContext(),
					"temphead.jpg", photo);
			// 将图片上传到服务器
			uploadImg(new File(urlpath));

		} else {
			Toast.makeText(getApplicationContext(), "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 将图片以PNG格式保存到文件中
	public void saveBitmap(String filename, Bitmap mBitmap) {
		File f = new File(filename);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 does not change the written bytes.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views, which the OkHttp callbacks cannot.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS: {
				circleProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "\u4e0a\u4f20\u6210\u529f",
						Toast.LENGTH_SHORT).show();
				finish();
			}
				break;
			// The activity stays open on failure so the user can take or choose another photo.
			case IntegerConstants.GET_FAILED:
				circleProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	// 上传图片，结果通过mHandler返回
	private void uploadImg(File file) {
		// A missing or zero-length file only shows a toast; no request is sent and the spinner
		// stays hidden.
		if (!file.exists() || file.length() == 0) {
			Toast.makeText(getApplicationContext(), "\u6587\u4ef6\u4e0d\u5b58\u5728",
					Toast.LENGTH_SHORT).show();
		} else {
			// 显示进度条
			circleProgressBar.setVisibility(View.VISIBLE);
			String orderId = mOrderInfo.getOrderId();
			String uploadUrl = "https://www.shop.example/orders/" + orderId
					+ "/upload_image/?current=order_confirmed&next"
					+ "=receipt_uploaded";
			// The Authorization header is "Token " plus the value stored under "key", or the
			// literal "key" when nothing is stored.
			String key = "Token "
					+ (String) SPUtils.get(getApplicationContext(), "key",
							"key");

			MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

			OkHttpClient client = new OkHttpClient();

			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			// The image is sent as the multipart form field "receipt", with the file's own name as
			// the upload filename.
			builder.addFormDataPart("receipt", file.getName(),
					RequestBody.create(MEDIA_TYPE_IMAGE, file));
			RequestBody requestBody = builder.build();

			Request request = new Request.Builder().url(uploadUrl)
					.addHeader("Authorization", key).post(requestBody).build();
			// enqueue returns at once; both callbacks run on an OkHttp worker thread, so they only
			// post message codes to mHandler.
			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.i(request.toString());
					mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Reading the body as a string consumes it, so it cannot be read a second time
					// in this callback.
					LogUtil.i(response.body().string());
					// Status codes from 200 through 299 count as success. Any other code goes the
					// same failure path as a network error.
					if (response.code() >= 200 && response.code() < 300) {
						mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		Bitmap mBitmap = BitmapUtil.decodeUriAsBitmap(
				getApplicationContext(), uri);
		// Saves the size-reduced bitmap as receipt.jpg and uploads from the path FileUtil.saveFile
		// returns.
		urlpath = FileUtil.saveFile(getApplicationContext(),
				"receipt.jpg", compressImage(mBitmap));
		// 将图片上传到服务器
		uploadImg(new File(urlpath));
	}

	@Override
	public void onCompressed(Uri uri) {
		uploadImg(new File(uri.toString()));
	}

	/**
	 * Cancel and failure do nothing, so the dialog stays open with no spinner shown.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets the crop helper start its own follow-up intents from this activity, so their
		// results also come back through onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	private CropParams mCropParams;

	@Override
	public CropParams getCropParams() {
		return mCropParams;

	}

	/**
	 * Re-encodes the bitmap as JPEG, stepping quality down by 10 while the data is over 100 KB. A
	 * 350 KB image is tried at quality 100, then 90, 80 and so on until it fits, or down to quality
	 * 0 at most. Pixel dimensions are unchanged; only the encoded quality drops.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		// The size check uses integer division, so 103,000 bytes gives 100 and counts as fitting.
		// After the quality-0 pass, options drops to -10 and the loop stops even if the data is
		// still larger.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The JPEG bytes are decoded back into a Bitmap, which the caller then writes to a file
		// again.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Path of the last image saved for upload; both save paths set it just before calling
	 * uploadImg.
	 */
	private String urlpath;
}
