package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The letter index grid of the brand list: the initials in ascending order, one per cell. The
 * caller's item click reads the letter back from tv_category.
 */
public class LetterGridAdapter extends BaseAdapter {

    private List<Character> mLetters;
    private LayoutInflater mLayoutInflater;

    public LetterGridAdapter(Context context, Set<Character> letters) {
        // Copied into a sorted list, so later changes to the set do not show
        this.mLetters = new ArrayList<>(new TreeSet<>(letters));
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLetters.size();
    }

    @Override
    public Object getItem(int i) {
        return mLetters.get(i);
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
            convertView = mLayoutInflater.inflate(R.layout.grid_letter_item, null);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_category.setText(String.valueOf(mLetters.get(position)));
        return convertView;
    }

    class ViewHolder {
        private TextView tv_category;
    }
}
