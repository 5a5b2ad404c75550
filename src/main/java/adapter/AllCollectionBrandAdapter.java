/*
 * Lists only the brands the user watches, each with a filled heart that unwatches it. getView
 * binds the name and image and attaches a listener that sends a PUT to the brand's add_brand_watch
 * endpoint. On a 202 reply the callback hands the brand to mHandler, which removes it from the
 * shared list, redraws and confirms with a toast; a failed call only shows a toast.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import java.io.IOException;
import java.util.List;

import model.AllBrandInfo;

import util.IntegerConstants;
import util.LogUtil;
import util.SPUtils;

public class AllCollectionBrandAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * The caller's list itself; the handler removes brands from it, so the caller sees the
     * removals.
     */
    private List<AllBrandInfo> mAllBrandLists;

    public AllCollectionBrandAdapter(Context mContext,
                                     List<AllBrandInfo> mAllBrandLists) {
        this.mContext = mContext;
        this.mAllBrandLists = mAllBrandLists;

    }

    @Override
    public int getCount() {
        return mAllBrandLists.size();
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.group_brand_item, null);
            holder.group_title = (TextView) convertView
                    .findViewById(R.id.group_title);
            holder.tv_brand_name = (TextView) convertView
                    .findViewById(R.id.tv_brand_name);
            holder.iv_brand_icon = (ImageView) convertView
                    .findViewById(R.id.iv_brand_icon);
            holder.iv_favorite = (ImageView) convertView
                    .findViewById(R.id.iv_favorite);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        getSectionForPosition(position);

        // Headers are always hidden: rows here are listed without letter groups.
        holder.group_title.setVisibility(View.GONE);

        holder.tv_brand_name.setText(mAllBrandLists.get(position).getFull_name());
        ImageLoader.getInstance().displayImage(mAllBrandLists.get(position).getImage(),holder.iv_brand_icon,options);
        // Always the filled icon, since each row here is already watched; a tap can only unwatch.
        holder.iv_favorite.setImageDrawable(new IconDrawable(mContext, CustomFontIcons.icon_like2));
        holder.iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand is looked up at tap time and sent in the message, so the handler
                // removes that object even if earlier removals shifted positions.
                final AllBrandInfo brand = mAllBrandLists.get(position);
                int id = brand.getId();
                String url = "https://www.rebates.example/brands/" + id + "/add_brand_watch/";

                String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
                OkHttpClient mOkHttpclient = new OkHttpClient();
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                builder.addFormDataPart("Authorization", key);
                RequestBody requestBody = builder.build();
                Request request = new Request.Builder().url(url).addHeader("Authorization", key).put(requestBody).build();

                mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Only a failed call reports; a reply other than 202 shows nothing and
                        // keeps the row.
                        mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        LogUtil.i(response.body().string());
                        // On 202 the handler removes the tapped brand's row on the main thread.
                        if (response.code() == 202) {
                            mHandler.obtainMessage(IntegerConstants.GET_SUCCESS, brand).sendToTarget();
                        }
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_brand_name;
        private TextView group_title;
        private ImageView iv_brand_icon;
        private ImageView iv_favorite;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Same scan as in the full brand list: the first row whose name starts with that char code, or
     * -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int j = 0; j < getCount(); j++) {
            char firstChar = mAllBrandLists.get(j).getFull_name().charAt(0);
            if (firstChar == section) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mAllBrandLists.get(position).getFull_name().charAt(0);
    }

    /**
     * The OkHttp callback runs off the UI thread. Message 100 brings the removal of its brand, the
     * redraw and the toast onto this handler's thread; 10000 tells that no answer came.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IntegerConstants.GET_SUCCESS:
                    // msg.obj is typed Object, so this calls remove(Object), dropping the first
                    // entry equal to the brand, not remove(int).
                    mAllBrandLists.remove(msg.obj);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, R.string.unsubscribed, Toast.LENGTH_SHORT).show();
                    break;
                case IntegerConstants.GET_FAILED:
                    Toast.makeText(mContext, R.string.send_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Same image settings as the full brand list: placeholder while loading and on failure, memory
     * and disk cache, RGB_565.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_commercial)
            .showImageOnFail(R.drawable.loading_commercial).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}
