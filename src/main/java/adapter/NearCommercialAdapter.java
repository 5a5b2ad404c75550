/*
 * Fills rows of a nearby-merchant list from merchant detail records: image, recommended marker,
 * name, address, brand and category counts, distance, and two buttons. One button opens the in-app
 * map screen and passes it the whole record. The other builds a Google Maps directions URL from
 * the merchant's coordinates and the user's last position saved through SPUtils, then hands it to
 * whatever app handles ACTION_VIEW. Rows are recycled through a ViewHolder kept in the tag, so
 * every view and listener is set again on each getView call.
 */
package adapter;

import activity.FDGoogleMapV3Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fandianduoduo.R;
import com.joanzapata.iconify.widget.IconButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

import model.CommercialDetailInfo;

import util.SPUtils;

/**
 *   附近商家:适配器
 */
public class NearCommercialAdapter extends BaseAdapter {

    /**
     * Held by reference and read again on every call, including at click time. It must not be
     * null, because getCount reads its size.
     */
    private List<CommercialDetailInfo> mCommercialLists;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private float longitude;//经度
    private float latitude;//纬度

    /**
     * The loading_commercial drawable shows while an image loads and when it fails. Caching in
     * memory and on disk avoids downloading again on scroll.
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

    public NearCommercialAdapter(Context context, List<CommercialDetailInfo> lists) {
        this.mContext = context;
        this.mCommercialLists = lists;
        this.mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mCommercialLists.size();
    }


    @Override
    public Object getItem(int position) {
        return mCommercialLists.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow items when the list changes order.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.lv_commercial_item, null);
            holder.commercial_image = (ImageView) convertView.findViewById(R.id.commercial_image);//商家图片
            holder.collection_symbol = (ImageView) convertView.findViewById(R.id.collection_symbol);//收藏符号

            holder.commercial_name = (TextView) convertView.findViewById(R.id.commercial_name);//商家名称
            holder.address = (TextView) convertView.findViewById(R.id.address);//地址

            holder.commercial_brand = (TextView) convertView.findViewById(R.id.commercial_brand);
            holder.commercial_category = (TextView) convertView.findViewById(R.id.commercial_category);
            holder.commercial_distance = (TextView) convertView.findViewById(R.id.commercial_distance);
            holder.viewOnMap = (IconButton) convertView.findViewById(R.id.collect);//查看地图
            holder.navigation = (IconButton) convertView.findViewById(R.id.navigation);//导航

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.商家头像
        String urlImage = mCommercialLists.get(position).getImage();
        // With a null or empty URL no image is loaded; the loader only clears what a recycled row
        // still shows.
        if (!TextUtils.isEmpty(urlImage)) {
            ImageLoader.getInstance().displayImage(urlImage, holder.commercial_image, options);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.commercial_image, options);
        }

        //2.收藏符号
        boolean recommended = mCommercialLists.get(position).isRecommend();
        // INVISIBLE keeps the marker's space, so the row layout does not shift between recommended
        // and other merchants.
        if (recommended) {
            holder.collection_symbol.setVisibility(View.VISIBLE);
        } else {
            holder.collection_symbol.setVisibility(View.INVISIBLE);
        }

        //3.商家名称和商家地址
        holder.commercial_name.setText(mCommercialLists.get(position).getGet_name());//商家名称
        holder.address.setText(mCommercialLists.get(position).getAddress());//商家地址

        //4.品牌图标 + 分类图标 + 距离图标
        holder.commercial_brand.setText("{icon-brand 12sp} "
                + mCommercialLists.get(position).getNumber_of_brand());
        holder.commercial_category.setText("{icon-category 12sp} "
                + mCommercialLists.get(position).getNumber_of_category());
        holder.commercial_distance.setText("{icon-distance 12sp} "
                + mCommercialLists.get(position).getDistance());

        //5.跳转到查看地图
        holder.viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored Context is
                // not an Activity. The record travels as an extra, so CommercialDetailInfo must be
                // Serializable or Parcelable.
                Intent intent = new Intent(mContext, FDGoogleMapV3Activity.class);
                intent.putExtra("commercialDetailInfo", mCommercialLists.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        //6.跳转到导航地图
        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 of the coordinates list is read as latitude and index 0 as longitude. A
                // list with fewer than two entries makes the click throw.
                float latitude = mCommercialLists.get(position).getLocation().coordinates.get(1).floatValue();
                float longitude = mCommercialLists.get(position).getLocation().coordinates.get(0).floatValue();
                float mlatitude = 0;
                float mlongitude = 0;
                // If either read throws, both values end up 0. The catch resets latitude, and
                // longitude still holds its initial 0 because its own assignment never completed.
                try {
                    mlatitude = (float) SPUtils.get(mContext, "latitude", 0f);//我的纬度
                    mlongitude = (float) SPUtils.get(mContext, "longitude", 0f);//我的经度
                } catch (Exception e){
                    mlatitude = 0;
                }

                String lan = Locale.getDefault().getLanguage();//获取手机本地语言
                String map;
                // A saved position counts as present when either coordinate is nonzero. Example:
                // saved values 22.5 and 114.0, merchant at 22.6 and 114.1, and language en give
                // hl=en&saddr=22.5,114.0&daddr=22.6,114.1. When both saved values are 0, only
                // daddr is sent.
                if ((0 != mlatitude) || (0 != mlongitude)) {//有自己的经纬度信息:去往导航地图

                    map = "http://maps.google.com/maps?hl=" + lan + "&saddr="
                            + mlatitude + "," + mlongitude
                            + "&daddr=" + latitude + "," + longitude;

                } else {//没有自己的经纬度信息:只传目的地
                    map = "http://maps.google.com/maps?hl=" + lan + "&daddr=" + latitude + "," + longitude;
                }

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // EXCLUDE_FROM_RECENTS keeps the launched map viewer out of the recent-apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {
        private ImageView commercial_image;//商家图片
        private ImageView collection_symbol;//收藏符号
        private IconButton viewOnMap;//查看地图
        private IconButton navigation;//导航
        private TextView commercial_name;//商家名称
        private TextView address;//地址
        private TextView commercial_brand;//品牌数
        private TextView commercial_category;//商家类别数量
        private TextView commercial_distance;//距离
    }
}
