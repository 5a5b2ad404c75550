/*
 * Supplies a list view with one credit_card_item row per CreditCardInfo, showing the card's type
 * and number. getItem returns the card and getItemId returns its position. The caller's list is
 * held by reference, so additions to it show after notifyDataSetChanged.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.List;

import model.CreditCardInfo;

/**
 * 信用卡中添加信用卡的适配器
 */
@SuppressLint({ "HandlerLeak", "ViewHolder" })
public class CreditCarddapter extends BaseAdapter{
	
	private List<CreditCardInfo> mCreditCardList;
	private Context mContext;
	
	//构造方法将数据传进来
	public CreditCarddapter(Context context,List<CreditCardInfo> creditcard){
		super();
		mContext = context;
		mCreditCardList = creditcard;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mCreditCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCreditCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mLayoutInflater;  
	
	// A fresh row is inflated only when convertView is null. Otherwise the ViewHolder stored in
	// its tag is reused, skipping the view lookups. Type and number are rewritten on every bind,
	// so recycled rows show only the current card.
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.credit_card_item, null);
			holder.tv_credit_card_number = (TextView) convertView.findViewById(R.id.tv_credit_card_number);
			holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_card_type.setText(mCreditCardList.get(position).getType());
		holder.tv_credit_card_number.setText(mCreditCardList.get(position).getCard_number());
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_credit_card_number;//卡号
		private TextView tv_card_type;
	}
}
