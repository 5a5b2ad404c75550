/*
 * Shows a completed order read-only: the OrderInfo passed as the "orderInfo" extra fills the text
 * fields, and its receipt URL is loaded into the picture view. onCreate needs the views from
 * initView before setData writes into them, and setData reads every field from that extra.
 */
package activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fandianduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import model.OrderInfo;

public class FDSuccessDetailOrderActivity extends Activity {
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
	/**
	 * Image options: the same drawable stands in while loading and after a failure, images are
	 * cached in memory and on disk, and RGB_565 decodes at two bytes per pixel with no alpha, half
	 * of ARGB_8888.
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
		setContentView(R.layout.activity_success_detail_order);
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initView();
		setData();
	}

	/**
	 * Copies the order's strings one to one into the views, then hands the receipt URL to the
	 * ImageLoader singleton, which loads it asynchronously with the options above.
	 */
	private void setData() {
		order_number.setText(mOrderInfo.getOrderId());
		create_time.setText(mOrderInfo.getTime());
		merchant.setText(mOrderInfo.getShop());
		order_amount.setText(mOrderInfo.getAmount());
		tv_cashback_policy.setText(mOrderInfo.getPromotion());
		tv_cashback_amount.setText(mOrderInfo.getRebate());
		transfer_time.setText(mOrderInfo.getFinish_time());
		tv_remark.setText(mOrderInfo.getRemark());
		ImageLoader.getInstance().displayImage(mOrderInfo.getReceipt(), iv_order_picture, options);
	}

	/**
	 * Binds each view field to its id in activity_success_detail_order; this must run before
	 * setData.
	 */
	private void initView() {
		status = (TextView) findViewById(R.id.status);
		order_number = (TextView) findViewById(R.id.order_number);
		create_time = (TextView) findViewById(R.id.create_time);
		merchant = (TextView) findViewById(R.id.merchant);
		order_amount = (TextView) findViewById(R.id.order_amount);
		tv_cashback_policy = (TextView) findViewById(R.id.tv_cashback_policy);
		tv_cashback_amount = (TextView) findViewById(R.id.tv_cashback_amount);
		transfer_time = (TextView) findViewById(R.id.transfer_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		iv_order_picture = (ImageView) findViewById(R.id.iv_order_picture);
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
