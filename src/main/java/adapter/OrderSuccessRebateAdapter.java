/*
 * Shows orders whose rebate has been paid as read-only rows of order id, time, shop and amount.
 * The list view asks getCount for the size and calls getView for each visible position. getView
 * inflates order_success_lv_item only when no recycled row is offered, and otherwise takes the
 * ViewHolder stored in the row's tag. No row has a click target.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.text.SimpleDateFormat;
import java.util.List;

import model.OrderInfo;

/**
 * 返现成功的订单ListView适配器
 */
public class OrderSuccessRebateAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later edits show up on the next count or bind. It must
     * not be null, because getCount reads its size.
     */
    private List<OrderInfo> mOrderComfirmLists;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderSuccessRebateAdapter(Context context, List<OrderInfo> lists) {
        this.mContext = context;
        this.mOrderComfirmLists = lists;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mOrderComfirmLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderComfirmLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow orders when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row inflated here stores its holder as its tag. A recycled row handed back later must
        // come from this adapter, because the tag is cast straight to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.order_success_lv_item, null);
            holder.order1 = (TextView) convertView.findViewById(R.id.order1);//订单号
            holder.time1 = (TextView) convertView.findViewById(R.id.time1);//下单时间
            holder.marchant1 = (TextView) convertView.findViewById(R.id.marchant1);//商户信息
            holder.order_amount1 = (TextView) convertView.findViewById(R.id.order_amount1);//订单金额
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.订单号
        holder.order1.setText(mOrderComfirmLists.get(position).getOrderId());
        //2.下单时间
        holder.time1.setText(mOrderComfirmLists.get(position).getTime());
        //3.商户信息
        holder.marchant1.setText(mOrderComfirmLists.get(position).getShop());
        //4.订单金额
        holder.order_amount1.setText(mOrderComfirmLists.get(position).getAmount());

        return convertView;
    }

    class ViewHolder {
        private TextView order1;//订单号Textview
        private TextView time1;//下单时间Textview
        private TextView marchant1;//商户信息Textview
        private TextView order_amount1;//订单金额Textview
        private TextView to_comfirm_page;//跳转到确认页面TextView
    }
}
