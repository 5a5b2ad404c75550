/*
 * Feeds a list view with withdrawal history rows showing the request id, time, the amount
 * formatted with its unit, the card and a status label. getView binds the plain fields from the
 * held list and then calls set_state, which sets the status text and color and, for failed
 * requests only, makes the row open a dialog with the staff remark. Rows are recycled through a
 * ViewHolder in the view tag, so set_state has to reset the click state a recycled row may still
 * carry before it applies the new state.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.List;

import model.WithdrawHistoryItem;

import util.String_utils;

public class WidtDrawHistoryAdapter extends BaseAdapter {


	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<WithdrawHistoryItem> mWithdrawHistoryLists;
	private String remark_staff;
	private Activity mActivity;

	public WidtDrawHistoryAdapter(Context mContext,
								  List<WithdrawHistoryItem> mWithdrawHistory) {
		this.mContext = mContext;
		this.mWithdrawHistoryLists = mWithdrawHistory;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mWithdrawHistoryLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mWithdrawHistoryLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views; withdraw_detail is the row container that receives taps for failed
	 * requests.
	 */
	class ViewHolder {
		private TextView apply_number1, marchant1, order_amount1, time1, to_comfirm_page;
		private RelativeLayout withdraw_detail;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.withdraw_history_lv_item, null);
			mHolder.apply_number1 = (TextView) convertView.findViewById(R.id.apply_number1);
			mHolder.time1 = (TextView) convertView.findViewById(R.id.time1);
			mHolder.marchant1 = (TextView) convertView.findViewById(R.id.marchant1);
			mHolder.apply_number1 = (TextView) convertView.findViewById(R.id.apply_number1);
			mHolder.order_amount1 = (TextView) convertView.findViewById(R.id.order_amount1);
			mHolder.to_comfirm_page = (TextView) convertView.findViewById(R.id.to_comfirm_page);
			mHolder.withdraw_detail = (RelativeLayout) convertView.findViewById(R.id.withdraw_detail);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.apply_number1.setText(mWithdrawHistoryLists.get(position).getWithdrawID());
		mHolder.time1.setText(mWithdrawHistoryLists.get(position).getTime());
		// Unit and amount go together to String_utils.get_localized_number, and its result is what
		// the marchant1 view shows.
		mHolder.marchant1.setText(String_utils.get_localized_number(mWithdrawHistoryLists.get(position).getUnit(),
								mWithdrawHistoryLists.get(position).getAmount()));
		mHolder.order_amount1.setText(mWithdrawHistoryLists.get(position).getCard());

		// set the to_comfirm_page text and textcolor by the state
		set_state(mHolder.to_comfirm_page, mHolder.withdraw_detail, position);

		return convertView;
	}


	// set the to_comfirm_page text and textcolor by the state
	public void set_state(TextView to_comfirm_page, RelativeLayout withdraw_detail ,final int position) {
		// The state is matched case-sensitively against four exact strings.
		String state = mWithdrawHistoryLists.get(position).getState();
		// a recycled row may still carry the listener of an earlier failed item
		withdraw_detail.setOnClickListener(null);
		switch (state) {
			case "Completed":
				to_comfirm_page.setText(R.string.withdraw_completed);
				to_comfirm_page.setTextColor(mContext.getResources().getColor(R.color.green));
				break;
			case "Processing":
				to_comfirm_page.setText(R.string.withdraw_processing);
				to_comfirm_page.setTextColor(mContext.getResources().getColor(R.color.black));
				break;
			case "Canceled":
				to_comfirm_page.setText(R.string.withdraw_canceled);
				to_comfirm_page.setTextColor(mContext.getResources().getColor(R.color.gray));
				break;
			case "Failed":
				to_comfirm_page.setText(R.string.withdraw_failed);
				to_comfirm_page.setTextColor(mContext.getResources().getColor(R.color.red));
				withdraw_detail.setClickable(true);
				// show the staff's failure remark when the row is tapped
				withdraw_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The remark is read when the row is tapped, using the final position
						// captured when the row was bound, and is stored in the shared
						// remark_staff field before the dialog is built.
						remark_staff = mWithdrawHistoryLists.get(position).getRemark_staff();
						// Built with the adapter's context, which must be an Activity for the
						// dialog to show; the Dismiss button has no listener, so a tap only closes
						// the dialog.
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.withdraw_reason)
								.setMessage(remark_staff)
								.setNegativeButton("Dismiss", null)
								.show();

					}
				});
				break;

		}
	}
}
