/*
 * Feeds a list view with one row per related brand, showing a remote image plus country, time,
 * category and an upper-cased name. The list given to the constructor is kept by reference and
 * read on every count, lookup and bind, so the caller owns it and should call notifyDataSetChanged
 * after changing it. getView reuses rows through a ViewHolder stored in each row's tag and hands
 * image loading to the shared ImageLoader instance.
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

import java.util.List;

import model.RelatedBrandInfo;

public class RelatedBrandAdapter extends BaseAdapter {

    private List<RelatedBrandInfo> mRBrandLists;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Shared by every row; RGB_565 uses two bytes per pixel instead of four, which halves bitmap
     * memory but drops alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_commercial) // 设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.loading_commercial) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();// 构建完成

    public RelatedBrandAdapter(Context mContext,
                               List<RelatedBrandInfo> mRBrand) {
        this.mContext = mContext;
        this.mRBrandLists = mRBrand;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mRBrandLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mRBrandLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list is reordered
        // or changed.
        return position;
    }

    /**
     * Caches a row's child views so a recycled row needs no findViewById calls; it travels with
     * the row as its tag.
     */
    class ViewHolder {
        private ImageView brand_image;
        private TextView brand_name;
        private TextView country1;
        private TextView create_year1;
        private TextView category1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with no parent, so layout params set on the item layout's root element are
            // not applied.
            convertView = mLayoutInflater.inflate(R.layout.related_brand_item, null);
            mHolder.brand_image = (ImageView) convertView.findViewById(R.id.brand_image);
            mHolder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
            mHolder.country1 = (TextView) convertView.findViewById(R.id.country1aaa);
            mHolder.create_year1 = (TextView) convertView.findViewById(R.id.create_year1);
            mHolder.category1 = (TextView) convertView.findViewById(R.id.categoryaaa1);
            convertView.setTag(mHolder);
        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }

        String urlImage = mRBrandLists.get(position).getImage();
        // Loading is asynchronous; a recycled row's ImageView is bound to the new URL and shows
        // the loading drawable until the image arrives.
        ImageLoader.getInstance().displayImage(urlImage, mHolder.brand_image, options);

        mHolder.country1.setText(mRBrandLists.get(position).getCountry());
        mHolder.create_year1.setText(mRBrandLists.get(position).getTime());
        mHolder.category1.setText(mRBrandLists.get(position).getGet_category());
        // Upper-cased with the default locale, so a name such as "acme" shows as "ACME".
        mHolder.brand_name.setText(mRBrandLists.get(position).getGet_name().toUpperCase());
        return convertView;
    }


}
