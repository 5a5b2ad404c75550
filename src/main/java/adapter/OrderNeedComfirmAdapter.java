/*
 * Lists orders that still need a user action and turns each row's last text view into an action
 * label chosen by the order's state. Each of the three handled states opens its own dialog
 * activity, and every dialog receives the whole OrderInfo under the extra key orderInfo. Rows are
 * recycled through a ViewHolder kept in the tag, so the text, label and listener are all reset on
 * every bind; otherwise a reused row would keep the previous order's action.
 */
package adapter;

import activity.FDDialogComfirmNumber;
import activity.FDDialogReturnGoodsActivity;
import activity.FDDialogUpLoadReceipt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.text.SimpleDateFormat;
import java.util.List;

import model.OrderInfo;

/*
 * 需要确认的订单的适配器
 */
public class OrderNeedComfirmAdapter extends BaseAdapter {

    /**
     * Held by reference and read again at click time. It must not be null, because getCount reads
     * its size.
     */
    private List<OrderInfo> mOrderComfirmLists;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderNeedComfirmAdapter(Context context, List<OrderInfo> stores) {
        this.mContext = context;
        this.mOrderComfirmLists = stores;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.order_comfirm_lv_item, null);
            holder.order1 = (TextView) convertView.findViewById(R.id.order1);//订单号
            holder.time1 = (TextView) convertView.findViewById(R.id.time1);//下单时间
            holder.marchant1 = (TextView) convertView.findViewById(R.id.marchant1);//商户信息
            holder.order_amount1 = (TextView) convertView.findViewById(R.id.order_amount1);//订单金额
            holder.to_comfirm_page = (TextView) convertView.findViewById(R.id.to_comfirm_page);//跳转到确认页面TextView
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
        //5.确认go click
        holder.to_comfirm_page.setText(mOrderComfirmLists.get(position).getState());
        // The raw state is shown first, with no click target. Only order_created, order_confirmed
        // and return_req replace it with an action label and a click target. Any other state keeps
        // the raw text as the label.
        holder.to_comfirm_page.setOnClickListener(null);
        // The literal is compared against the state rather than the other way round, so a null
        // state matches no branch instead of throwing.
        if ("order_created".equals(mOrderComfirmLists.get(position).getState())) {//已下单
            holder.to_comfirm_page.setText(R.string.confirm);
            // The listener uses the captured position to look up the list when tapped, so it opens
            // whatever order sits at that index at the moment of the click.
            holder.to_comfirm_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK lets the dialog activity start from a non-Activity Context.
                    // OrderInfo must be Serializable or Parcelable to travel as an extra.
                    Intent intent = new Intent(mContext, FDDialogComfirmNumber.class);
                    intent.putExtra("orderInfo", mOrderComfirmLists.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);//启动确认单号窗口
                }
            });
        } else if ("order_confirmed".equals(mOrderComfirmLists.get(position).getState())) {//已确认
            // Confirmed orders get the upload-receipt label and use the same extra key and flag as
            // the confirm branch.
            holder.to_comfirm_page.setText(R.string.upload_receipt);
            holder.to_comfirm_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FDDialogUpLoadReceipt.class);
                    intent.putExtra("orderInfo", mOrderComfirmLists.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);//启动确认单号上传凭证
                }
            });
        }else if ("return_req".equals(mOrderComfirmLists.get(position).getState())) {//申请退货
            // A return request reuses the same view to open the return-goods dialog, with the same
            // extra key and flag as the other two branches.
            holder.to_comfirm_page.setText(R.string.returngoods);
            holder.to_comfirm_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FDDialogReturnGoodsActivity.class);
                    intent.putExtra("orderInfo", mOrderComfirmLists.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);//启动退货窗口
                }
            });
        }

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
