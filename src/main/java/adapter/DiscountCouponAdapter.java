/*
 * Binds a list of promotion records to list rows, each showing a promotion text and an image
 * fetched through Universal Image Loader. The list view asks getCount for the size and calls
 * getView for each visible position. getView reuses a recycled row through the ViewHolder kept in
 * its tag, so the findViewById lookups run only when a row is first inflated. All image requests
 * from this adapter share one options object.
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
import android.widget.TextView;

import com.fandianduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.CommercialPromotionInfo;

/**
 *  商家优惠Adapter
 */
public class DiscountCouponAdapter extends BaseAdapter {

    /**
     * Held by reference, so later changes the caller makes to this list appear the next time the
     * view asks for the count or a row. It must not be null, because getCount reads its size.
     */
    private List<CommercialPromotionInfo> mCPromotionList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Shared by every row. RGB_565 drops alpha and uses two bytes per pixel, and images are cached
     * in memory and on disk so scrolling back to a row does not download the image again.
     */
    private DisplayImageOptions options =
            new DisplayImageOptions.Builder()
                    //设置图片下载期间显示的图片
                    .showImageOnLoading(R.drawable.ic_launcher)
                    //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_launcher)
                            //设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                            //设置下载的图片是否缓存在SD卡中
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                    .build();                                   //创建Options

    public DiscountCouponAdapter(Context context, List<CommercialPromotionInfo> stores) {
        this.mContext = context;
        this.mCPromotionList = stores;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCPromotionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCPromotionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with its item when the list is reordered.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.discount_coupon_item, null);
            holder.promotion = (TextView) convertView.findViewById(R.id.promotion);
            holder.promotion_image = (ImageView) convertView.findViewById(R.id.promotion_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.promotion.setText(mCPromotionList.get(position).getPromotion());
        ImageLoader.getInstance().displayImage(mCPromotionList.get(position).getImage(),
                holder.promotion_image, options);
        return convertView;
    }

    class ViewHolder {
        private TextView promotion;
        private ImageView promotion_image;
    }
}
