/*
 * Binds each BalanceInfo to a row showing its total, available and withdrawing amounts, and turns
 * a tap on the row's withdrawal text into either a minimum-amount toast or FDWithDrawalActivity
 * carrying that BalanceInfo. getView recycles rows through a ViewHolder kept in the view's tag and
 * rebinds the texts and the listener on every call.
 */
package adapter;

import activity.FDWithDrawalActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;

import java.util.List;

import model.BalanceInfo;

public class AccountWidtDrawAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<BalanceInfo> mBalanceList;

	/**
	 * Keeps the caller's list itself, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public AccountWidtDrawAdapter(Context mContext,
			List<BalanceInfo> mBalanceList) {
		this.mContext = mContext;
		this.mBalanceList = mBalanceList;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mBalanceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBalanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.account_widt_draw_item, null);
			holder.tv_withdrawal = (TextView) convertView
					.findViewById(R.id.tv_widtdraw);
			holder.tv_rebate_amount = (TextView) convertView
					.findViewById(R.id.tv_rebate_amount);
			holder.tv_available_now = (TextView) convertView
					.findViewById(R.id.tv_available_now);
			holder.tv_successful_rebate = (TextView) convertView
					.findViewById(R.id.tv_successful_rebate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps its old listener, so a new one is attached on each bind to capture
		// this row's position.
		holder.tv_withdrawal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An available amount below 1 is refused: 0.5 shows the toast, while 1 opens the
				// withdrawal screen.
				if(mBalanceList.get(position).getAvailable()<1){
					Toast.makeText(mContext, R.string.Minimum_withdrawal_amount, Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(mContext,
							FDWithDrawalActivity.class);
					// BalanceInfo must implement Serializable to travel in this extra.
					intent.putExtra("balanceInfo", mBalanceList.get(position));
					// Needed because mContext may not be an Activity, and starting an activity
					// from a non-Activity context requires the new-task flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			}
		});
		holder.tv_rebate_amount
				.setText(mBalanceList.get(position).getTotalString());
		holder.tv_available_now.setText(mBalanceList.get(position)
				.getAvailableString());
		holder.tv_successful_rebate.setText(mBalanceList.get(position)
				.getWithdrawingString());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_withdrawal;
		private TextView tv_rebate_amount;
		private TextView tv_available_now;
		private TextView tv_successful_rebate;
	}
}
