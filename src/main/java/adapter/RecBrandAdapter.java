/*
 * Shows recommended brands, one image per cell, loaded through Universal Image Loader with a
 * shared placeholder. Some cells also get a gray_white background. The gray cells alternate by
 * parity, and the parity switches every six positions up to position 23. Recycled cells are reset
 * before the background rules run, so each cell's color depends only on its current position.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fandianduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.RecBrandInfo;

/**
 *  推荐品牌适配器
 */
public class RecBrandAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this empty list with the caller's list. A null argument leaves
     * the field null, and getCount then throws.
     */
    private List<RecBrandInfo> mRecBrandList = new ArrayList<RecBrandInfo>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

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

    public RecBrandAdapter(Context context, List<RecBrandInfo> stores) {
        this.mContext = context;
        this.mRecBrandList = stores;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mRecBrandList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecBrandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow brands when the list changes.
        return position;
    }

    /**
     * The annotation only silences a lint check. The color is resolved through
     * getResources().getColor before it is applied.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.rec_brand_item, null);
            holder.mBrand_image = (ImageView) convertView.findViewById(R.id.rec_brand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //相间设置背景
        // A recycled row may still be gray, so every row starts without a background.
        holder.mBrand_image.setBackgroundResource(0);
        // Gray positions by band are 0, 2, 4; then 7, 9, 11; then 12, 14, 16; then 19, 21, 23.
        // Positions 6 and 18 fall outside every band, and positions 24 and above are never gray.
        // Example: position 9 passes 6 < 9, 9 % 2 == 1 and 9 < 12.
        if (0 == position % 2 && 6 > position) {
            holder.mBrand_image.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }
        if (6 < position && 1 == position % 2 && 12 > position) {
            holder.mBrand_image.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }
        if (11 < position && 0 == position % 2 && 18 > position) {
            holder.mBrand_image.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }
        if (18 < position && 1 == position % 2 && 24 > position) {
            holder.mBrand_image.setBackgroundColor(mContext.getResources().getColor(R.color.gray_white));
        }

        //1.推荐品牌
        String imgUrl = mRecBrandList.get(position).getImage();
        ImageLoader.getInstance().displayImage(imgUrl, holder.mBrand_image, options);
        return convertView;
    }

    class ViewHolder {
        private ImageView mBrand_image;
    }
}
