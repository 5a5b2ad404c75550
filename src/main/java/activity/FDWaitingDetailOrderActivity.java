/*
 * Shows an order still awaiting confirmation and lets the user upload its receipt again. The
 * OrderInfo from the "orderInfo" extra fills the fields once in onCreate. The receipt picture is
 * loaded only when a receipt URL exists, and the re-upload link is hidden once the order's state
 * is "order_verified". Tapping re-upload opens FDDialogUpLoadReceipt with the same OrderInfo; back
 * closes this screen.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import font.CustomFontIcons;

import model.OrderInfo;

public class FDWaitingDetailOrderActivity extends Activity implements
		View.OnClickListener {
	private TextView create_time;
	private TextView merchant;
	private TextView order_amount;
	private TextView tv_cashback_policy;
	private TextView tv_cashback_amount;
	private TextView transfer_time;
	private TextView tv_remark;
	private ImageView iv_order_picture;
	private TextView order_number;
	private TextView status;
	private OrderInfo mOrderInfo;
	private TextView tv_receipt_not;
	private TextView re_upload;
	private ImageButton back;
	/**
	 * Same image settings as the completed-order screen: one placeholder for loading and failure,
	 * memory and disk caching, and RGB_565 decoding at two bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			/** image下载战位图 */
			.showImageOnLoading(R.drawable.loading_commercial)
			/** image下载失败图 */
			.showImageOnFail(R.drawable.loading_commercial)
			
			/** cache在内存中 */
			.cacheInMemory(true)
			
			/** cache在硬盘中 */
			.cacheOnDisc(true)
			/** 设置解码方式 */
			.bitmapConfig(Bitmap.Config.RGB_565)
			
			.build();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_detail_order);
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initView();
		setData();
	}

	/**
	 * When the receipt URL is empty or null, the "no receipt" text keeps its layout visibility and
	 * no load starts; otherwise the text is hidden and the image loads asynchronously.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(mOrderInfo.getReceipt())) {
			tv_receipt_not.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mOrderInfo.getReceipt(), iv_order_picture, options);
		}
		String  state = mOrderInfo.getState();
		// The constant comes first, so a null state simply leaves the re-upload link shown.
		if("order_verified".equals(state)){
			re_upload.setVisibility(View.GONE);
		}
		order_number.setText(mOrderInfo.getOrderId());
		create_time.setText(mOrderInfo.getTime());
		merchant.setText(mOrderInfo.getShop());
		order_amount.setText(mOrderInfo.getAmount());
		tv_cashback_policy.setText(mOrderInfo.getPromotion());
		tv_cashback_amount.setText(mOrderInfo.getRebate());
		transfer_time.setText(mOrderInfo.getFinish_time());
		tv_remark.setText(mOrderInfo.getRemark());
	}

	/**
	 * Binds the views and registers this activity as click listener for back and re-upload;
	 * setData depends on these fields being set.
	 */
	private void initView() {
		status = (TextView) findViewById(R.id.status);
		tv_receipt_not = (TextView) findViewById(R.id.tv_receipt_not);
		order_number = (TextView) findViewById(R.id.order_number);
		create_time = (TextView) findViewById(R.id.create_time);
		merchant = (TextView) findViewById(R.id.merchant);
		order_amount = (TextView) findViewById(R.id.order_amount);
		tv_cashback_policy = (TextView) findViewById(R.id.tv_cashback_policy);
		tv_cashback_amount = (TextView) findViewById(R.id.tv_cashback_amount);
		transfer_time = (TextView) findViewById(R.id.transfer_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		re_upload = (TextView) findViewById(R.id.re_upload);
		iv_order_picture = (ImageView) findViewById(R.id.iv_order_picture);
		
		back  = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(
				new IconDrawable(this, CustomFontIcons.icon_back));
		back.setOnClickListener(this);
		re_upload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Default back handling, which finishes this screen.
			super.onBackPressed();
			break;
		case R.id.re_upload:
			// Started with startActivity, not for a result, so nothing here reloads the order when
			// the upload screen closes; setData runs only from onCreate.
			Intent intent = new Intent(getApplicationContext(), FDDialogUpLoadReceipt.class);
			intent.putExtra("orderInfo", mOrderInfo);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
