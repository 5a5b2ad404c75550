/*
 * Adapts a list of strings to a grid, one TextView cell per string, and recycles cells through a
 * ViewHolder kept as each view's tag. The list reference is held, not copied, so changes by the
 * caller show after notifyDataSetChanged. LetterGridAdapter and PromiryDiscountCouponAdapter only
 * supply their own lists.
 */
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
 * The category name grid: one name per cell, in the caller's order (blank names pad the last
 * row). The caller's item click reads the name back from tv_category.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private List<String> mCategorys;
    private LayoutInflater mLayoutInflater;

    public CategoryGridAdapter(Context context, List<String> categorys) {
        this.mCategorys = categorys;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCategorys.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the items have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its holder as its tag, so findViewById runs only when a
        // new cell is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.grid_letter_item, null);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_category.setText(mCategorys.get(position));
        return convertView;
    }

    class ViewHolder {
        private TextView tv_category;
    }
}
