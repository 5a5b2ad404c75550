/*
 * Binds recommended merchants to rows that show an image, a name, and three counters for brands,
 * categories and distance. getView inflates rec_commercial_item only when no recycled row is
 * offered, keeps the five views in a ViewHolder stored as the tag, and then rewrites every view
 * for the current position. Images go through the Universal Image Loader singleton with one
 * options object per adapter. The row has no click handling of its own.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fandianduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.RecCommercialInfo;

/**
 *  推荐商家适配器
 */
public class RecCommercialAdapter extends BaseAdapter{

    /**
     * The constructor overwrites this empty list with the caller's list. A null argument leaves
     * the field null, and getCount then throws.
     */
    private List<RecCommercialInfo> mRecCommercialList = new ArrayList<RecCommercialInfo>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The loading_commercial drawable covers both loading and failure. RGB_565 plus memory and
     * disk caching keep scrolling light on memory and network.
     */
    private DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                    //设置图片下载期间显示的图片
                    .showImageOnLoading(R.drawable.loading_commercial)
                    //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.loading_commercial)
                            //设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                            //设置下载的图片是否缓存在SD卡中
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                    .build();                                   //创建Options

    public RecCommercialAdapter(Context context, List<RecCommercialInfo> stores) {
        this.mContext = context;
        this.mRecCommercialList = stores;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mRecCommercialList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecCommercialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow merchants when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.rec_commercial_item, null);
            holder.mCommercial_image = (ImageView) convertView.findViewById(R.id.commercial_image);//图片

            holder.mCommercial_name = (TextView) convertView.findViewById(R.id.commercial_name);//商家名称
            holder.mCommercial_brands = (TextView) convertView.findViewById(R.id.commercial_brand);//品牌
            holder.mCommercial_category = (TextView) convertView.findViewById(R.id.commercial_category);//分类
            holder.mCommercial_distance = (TextView) convertView.findViewById(R.id.commercial_distance);//距离
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //1.推荐商家图片
        String imgUrl = mRecCommercialList.get(position).getImage();
        // The URL is passed on every bind, even when empty, so the loader replaces whatever image
        // a recycled row still shows.
        ImageLoader.getInstance().displayImage(imgUrl, holder.mCommercial_image, options);
        //2.推荐商家名称
        holder.mCommercial_name.setText(mRecCommercialList.get(position).getGet_name());
        //3.品牌图标 + 分类图标 + 距离图标
        holder.mCommercial_brands.setText("{icon-brand 12sp} "
                + mRecCommercialList.get(position).getNumber_of_brand());
        holder.mCommercial_category.setText("{icon-category 12sp} "
                + mRecCommercialList.get(position).getNumber_of_category());
        holder.mCommercial_distance.setText("{icon-distance 12sp} "
                + mRecCommercialList.get(position).getDistance());
        return convertView;
    }

    class ViewHolder {
        private ImageView mCommercial_image;
        private TextView mCommercial_name;//商家名称
        private TextView mCommercial_brands;//品牌
        private TextView mCommercial_category;//分类
        private TextView mCommercial_distance;//距离
    }
}
