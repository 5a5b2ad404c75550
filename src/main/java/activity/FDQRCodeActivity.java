/*
 * Shows a QR code built from the value SPUtils returns for "key", the same value the other screens
 * put after "Token " in their auth header. onCreate first binds the views in initView and then
 * calls createQRBitmap, so iv_qr_image exists before the bitmap is set. The back button leaves
 * through the normal back behaviour. onTouch maps five tab ids to FDMainTabActivity with a "tab"
 * index from 0 to 4.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.google.zxing.WriterException;
import com.joanzapata.iconify.IconDrawable;
import com.zxing.encoding.EncodingHandler;

import font.CustomFontIcons;

import util.SPUtils;

public class FDQRCodeActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	 ImageButton back;
	 ImageView iv_qr_image;


	private RelativeLayout tab_commercial, tab_brand, tab_map,tab_collection,tab_order;
	private ImageView tab_comercial_img,tab_brand_img, tab_map_img,tab_collection_img,tab_order_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
		createQRBitmap();
	}
	
	private void createQRBitmap() {
		try {
			// The QR content is read fresh from SPUtils each time the activity is created.
			String contentString = (String) SPUtils.get(getApplicationContext(), "key", "key"); //二维码内容
			// An empty stored value gives the failure toast instead of a code.
			if (!contentString.equals("")) {
				//根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（600*600）
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 600);
				iv_qr_image.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(this, "生成二维码失败", Toast.LENGTH_SHORT).show();
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this,
           				CustomFontIcons.icon_back).colorRes(R.color.white));
		iv_qr_image = (ImageView) findViewById(R.id.iv_qr_image);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();

		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on one of the five tab ids opens FDMainTabActivity and returns true to
		// consume the touch; any other action or id falls through to the default and returns
		// false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.tab_commercial:
				Intent intent = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				// The "tab" extra carries the index of the chosen tab, here 0, and the later cases
				// pass 1 to 4 in the same order.
				intent.putExtra("tab", 0);
				startActivity(intent);
				return true;

			case R.id.tab_brand:
				Intent intent1 = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intent1.putExtra("tab", 1);
				startActivity(intent1);
				return true;

			case R.id.tab_map:
				Intent intent2 = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intent2.putExtra("tab", 2);
				startActivity(intent2);
				return true;
			case R.id.tab_collection:
				Intent intent3 = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intent3.putExtra("tab", 3);
				startActivity(intent3);
				return true;
			case R.id.tab_order:
				Intent intent4 = new Intent(getApplicationContext(),
						FDMainTabActivity.class);
				intent4.putExtra("tab", 4);
				startActivity(intent4);
				return true;
			
			}

		default:
			break;
		}
		return false;
	}

	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
}
