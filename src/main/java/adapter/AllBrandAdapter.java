/*
 * Shows every brand grouped by first letter, with a heart that watches or unwatches the brand on
 * the server. The static isChecked map, keyed by position, holds each row's watched flag, and
 * getView rebuilds it from mIds, the list of watched brand ids. A tap on the heart flips the flag
 * and sends a PUT through btClick; the OkHttp callbacks post to mHandler, which on a 202 calls
 * getAllCollectionBrand to reload mIds and redraw, and on a failed call flips the flag back.
 * getPositionForSection and getSectionForPosition decide which row shows its letter header.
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

import http.okhttp.OKHttpClientUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AllBrandInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.LogUtil;
import util.SPUtils;

public class AllBrandAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<AllBrandInfo> mAllBrandLists;
    private List<Integer> mIds;
    /**
     * Static, so one map is shared by every instance; each constructor call replaces it through
     * init. Keys run from 0 to size - 1.
     */
    public static Map<Integer, Boolean> isChecked;

    public AllBrandAdapter(Context mContext, List<AllBrandInfo> mAllBrandLists,
                           List<Integer> mIds) {
        this.mContext = mContext;
        this.mAllBrandLists = mAllBrandLists;
        this.mIds = mIds;
        init();
    }

    private void init() {
        // With three brands the map starts as {0=false, 1=false, 2=false}, so isChecked.get never
        // returns null for a valid position.
        isChecked = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mAllBrandLists.size(); i++) {
            isChecked.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mAllBrandLists.size();
    }

    /**
     * A field rather than a local: after each getView it points at the holder of the row bound
     * last, which btClick reads only for the icon's view id, the same on every row.
     */
    private ViewHolder holder;

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AllBrandInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
            holder.iv_favorite.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sections are the char code of the name's first letter. With "Adidas", "Apple", "Bose",
        // row 1 maps to 'A', whose first row is 0, so its header hides; row 2 is the first 'B' and
        // shows "B". Groups only form if the list is sorted by first letter, and an empty name
        // makes charAt(0) throw.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.group_title.setVisibility(View.VISIBLE);
            holder.group_title.setText(mAllBrandLists.get(position)
                    .getFull_name().charAt(0) + "");
        } else {
            holder.group_title.setVisibility(View.GONE);
        }
        // The flag is rebuilt from mIds on each bind; a match sets true and stops. If mIds is
        // empty the loop never runs and the flag keeps its prior value.
        for (int i = 0; i < mIds.size(); i++) {
            if (mAllBrandLists.get(position).getId() == mIds.get(i)) {
                isChecked.put(position, true);
                break;
            } else {
                isChecked.put(position, false);
            }
        }
        holder.tv_brand_name.setText(mAllBrandLists.get(position).getFull_name());

        ImageLoader.getInstance().displayImage(mAllBrandLists.get(position).getImage(),holder.iv_brand_icon,options);
        // A new listener per bind ties the tap to the row's current position, not the one the
        // recycled view was first bound to.
        holder.iv_favorite.setOnClickListener(new btClick(position));
        if (isChecked.get(position)) {
            holder.iv_favorite.setImageDrawable(new IconDrawable(mContext, CustomFontIcons.icon_like2));
        } else {
            holder.iv_favorite.setImageDrawable(new IconDrawable(mContext, CustomFontIcons.icon_like1));
        }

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
        // No labels are offered; sections serve only as char codes for getView's headers.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int j = 0; j < getCount(); j++) {
            char firstChar = mAllBrandLists.get(j).getFull_name().charAt(0);
            if (firstChar == section) {
                return j;
            }
        }
        // -1 when no name starts with that char; getView never reaches it, since its section comes
        // from an existing row.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mAllBrandLists.get(position).getFull_name().charAt(0);
    }
    /**
     * Shows the loading drawable while fetching and on failure, caches in memory and on disk, and
     * decodes as RGB_565, two bytes a pixel instead of four for ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_commercial)
            .showImageOnFail(R.drawable.loading_commercial).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    class btClick implements View.OnClickListener {
        private int position;

        public btClick(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            int id = mAllBrandLists.get(position).getId();
            // Both branches below send this same PUT; they differ only in the local flag they set
            // and the message posted on 202.
            String url = "https://www.rebates.example/brands/" + id + "/add_brand_watch/";

            String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
            OkHttpClient mOkHttpclient = new OkHttpClient();
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            // The token goes both as this form part and as the Authorization header.
            builder.addFormDataPart("Authorization", key);
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder().url(url).addHeader("Authorization", key).put(requestBody).build();
            if (vid == holder.iv_favorite.getId()) {
                if (!isChecked.get(position)) {

                    // The flag flips before the call returns, and the icon changes only on a later
                    // redraw. A reply other than 202 posts nothing, so the flip stands until
                    // getView rebuilds it from mIds.
                    isChecked.put(position, true);
                    mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // arg1 carries the row, so the handler can undo that row's flip.
                            mHandler.obtainMessage(10001, position, 0).sendToTarget();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            LogUtil.i(response.body().string());
                            if (response.code() == 202) {
                                mHandler.sendEmptyMessage(100);
                            }
                        }
                    });
                } else if (isChecked.get(position)) {
                    isChecked.put(position, false);
                    mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            mHandler.obtainMessage(10001, position, 0).sendToTarget();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            LogUtil.i(response.body().string());
                            if (response.code() == 202) {
                                mHandler.sendEmptyMessage(10000);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Built on the thread that creates the adapter. Messages 100 and 10000 reload the watch list
     * and show a toast; 8 redraws after mIds has been replaced; 10001 undoes the flip of the row
     * in arg1 when no answer came.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    getAllCollectionBrand();
                    Toast.makeText(mContext, R.string.subscribed, Toast.LENGTH_SHORT).show();
                    break;
                case 10000:
                    getAllCollectionBrand();
                    Toast.makeText(mContext, R.string.unsubscribed, Toast.LENGTH_SHORT).show();
                    break;
                case IntegerConstants.GET_COLLECTION_BRAND_SUCESS:
                    notifyDataSetChanged();
                    break;
                case 10001:
                    // Undoes the flip: a row set true by the tap goes back to false. No
                    // notifyDataSetChanged follows, so the icon catches up on the next redraw.
                    isChecked.put(msg.arg1, !isChecked.get(msg.arg1));
                    Toast.makeText(mContext, R.string.send_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Fetches the ids of the watched brands, sending the token and the device language.
     */
    private void getAllCollectionBrand() {
        String url = "https://www.rebates.example/brands/list_watch_id/";

        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // mIds is replaced by a new list rather than edited, so the list passed to the
                // constructor is no longer read; the message then makes getView rebuild every flag
                // from it.
                mIds = GsonTools.getList(response, Integer.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_COLLECTION_BRAND_SUCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
