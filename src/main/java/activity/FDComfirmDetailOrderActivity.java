/*
 * Shows the details of one order passed in the intent as a serializable extra under "orderInfo".
 * After the fields are filled, the order's state picks the status button: "order_created" opens
 * the number confirmation dialog and "order_confirmed" opens the receipt upload dialog, each given
 * the same order. For any other state the status view keeps its layout text and has no click
 * handler.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;

import font.CustomFontIcons;

import model.OrderInfo;

public class FDComfirmDetailOrderActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView merchant, order_amount, cashback_policy, cashback_amount, remark, transfer_time, status;
	private TextView order_number ,create_time;
	private OrderInfo mOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_detail_order);
		// Must be read before initView, which uses the order's state to set up the status button.
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initView();
		setData();
	}

	/**
	 * The status view is not filled here; initView sets it only for the two handled states.
	 */
	private void setData() {
		order_number.setText(mOrderInfo.getOrderId());
		create_time.setText(mOrderInfo.getTime());
		merchant.setText(mOrderInfo.getShop());
		order_amount.setText(mOrderInfo.getAmount());
		cashback_policy.setText(mOrderInfo.getPromotion());
		cashback_amount.setText(mOrderInfo.getRebate());
		transfer_time.setText(mOrderInfo.getFinish_time());
		remark.setText(mOrderInfo.getRemark());
	}

	// 初始化视图
		private void initView() {
			back = (ImageButton) findViewById(R.id.back);
			back.setImageDrawable(new IconDrawable(this,CustomFontIcons.icon_back));

			status = (TextView) findViewById(R.id.status);
			order_number = (TextView) findViewById(R.id.order_number);
			create_time = (TextView)findViewById(R.id.create_time);
			merchant = (TextView) findViewById(R.id.merchant);
			order_amount = (TextView) findViewById(R.id.order_amount);
			cashback_policy = (TextView) findViewById(R.id.cashback_policy);
			cashback_amount = (TextView) findViewById(R.id.cashback_amount);
			remark = (TextView) findViewById(R.id.remark);
			transfer_time = (TextView) findViewById(R.id.transfer_time);
			back.setOnClickListener(this);

			// Comparing with the literal first means a null state matches neither branch instead
			// of throwing.
			if ("order_created".equals(mOrderInfo.getState())) {
				status.setText(R.string.confirm);
				status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),FDDialogComfirmNumber.class);
						intent.putExtra("orderInfo", mOrderInfo);
						startActivity(intent);
					}
				});
			} else if ("order_confirmed".equals(mOrderInfo.getState())) {
				// An order in the confirmed state goes on to the receipt upload screen with the
				// same order.
				status.setText(R.string.upload_receipt);
				status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),FDDialogUpLoadReceipt.class);
						intent.putExtra("orderInfo", mOrderInfo);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Calls the superclass back handling directly, so any onBackPressed override in
				// this class is bypassed.
				super.onBackPressed();
				break;
			}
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
