package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.List;

/**
 * 商家主要优惠Adapter: one line of text per primary promotion.
 */
public class PromiryDiscountCouponAdapter extends BaseAdapter {

    private List<String> mPromotions;
    private LayoutInflater mLayoutInflater;

    public PromiryDiscountCouponAdapter(Context context, List<String> promotions) {
        this.mPromotions = promotions;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPromotions.size();
    }

    @Override
    public Object getItem(int i) {
        return mPromotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.promiry_coupon_item, null);
            holder.tv_promotion = (TextView) convertView.findViewById(R.id.tv_promotion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_promotion.setText(mPromotions.get(position));
        return convertView;
    }

    class ViewHolder {
        private TextView tv_promotion;
    }
}
