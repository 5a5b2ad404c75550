/*
 * Feeds a list view with related deals, showing a masked client name, the rebate and the time for
 * each entry. The list passed in is kept by reference and read on every call, and rows are
 * recycled through a ViewHolder kept in the view tag.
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

import model.RelatedDealInfo;

public class RelatedDealAdapter extends BaseAdapter {

    private List<RelatedDealInfo> mRDealLists;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public RelatedDealAdapter(Context mContext,
                              List<RelatedDealInfo> mRDeal) {
        this.mContext = mContext;
        this.mRDealLists = mRDeal;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRDealLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mRDealLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holds the three text views of one row so a recycled row needs no lookups.
     */
    class ViewHolder {
        private TextView name, rebate;
        private TextView date;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(null == convertView) {
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.related_deal_item, null);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.rebate = (TextView) convertView.findViewById(R.id.rebate);
            mHolder.date = (TextView)convertView.findViewById(R.id.date);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // mask the client name, keeping only its first and last character
        String first = mRDealLists.get(position).getClient().substring(0, 1);
        // The last character is taken at length minus one, so "Smith" becomes "S***h" and a
        // one-letter name "A" becomes "A***A"; the client name must not be empty.
        String last = mRDealLists.get(position).getClient().substring(mRDealLists.get(position).getClient().length()-1);
        mHolder.name.setText(first+"***"+last);
        // Rebate and time are shown exactly as the model returns them, with no formatting here.
        mHolder.rebate.setText(mRDealLists.get(position).getRebate());
        mHolder.date.setText(mRDealLists.get(position).getTime());
        return convertView;
    }


}
