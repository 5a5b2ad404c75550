/*
 * Shows the shops the user follows as list rows with an image, a recommended marker, name,
 * address, brand and category counts, distance and follower count. Each row's collect button sends
 * a PUT to the shop's watch endpoint. On a 202 reply it posts the shop to mHandler, which removes
 * the shop from the list on the handler's thread and redraws. The navigation button builds a maps
 * URL from the saved current position and the shop's coordinates and opens it with a view intent.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.widget.IconButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import model.CommercialDetailInfo;

import util.IntegerConstants;
import util.LogUtil;
import util.SPUtils;

/**
 * 收藏的商铺适配器
 */
@SuppressLint("HandlerLeak")
public class CollectionCommercialAdapter extends BaseAdapter{
	
	/**
	 * This is the caller's list itself, not a copy. The handler removes unfollowed shops from it,
	 * so the caller sees those removals too.
	 */
	private List<CommercialDetailInfo> mCommercialLists;
	private Context mContext;
	private DisplayImageOptions options;
	
	//构造方法将数据传进来
	public CollectionCommercialAdapter(Context context,List<CommercialDetailInfo>commercialInfoLists){
		super();
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.loading_commercial) //设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.loading_commercial) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//构建完成
		mContext = context;
		mCommercialLists = commercialInfoLists;
		// The inflater is taken once here and reused for every new row in getView.
		mLayoutInflater = LayoutInflater.from(context);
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
		return position;
	}
	private LayoutInflater mLayoutInflater;  
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.lv_commercial_item, null);
			holder.commercial_image = (ImageView) convertView.findViewById(R.id.commercial_image);
			holder.collection_symbol = (ImageView) convertView.findViewById(R.id.collection_symbol);
			holder.commercial_name = (TextView) convertView.findViewById(R.id.commercial_name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.collect = (IconButton) convertView.findViewById(R.id.collect);
			holder.navigation = (IconButton) convertView.findViewById(R.id.navigation);
			holder.commercial_brand = (TextView) convertView.findViewById(R.id.commercial_brand);
			holder.commercial_category = (TextView) convertView.findViewById(R.id.commercial_category);
			holder.commercial_distance = (TextView) convertView.findViewById(R.id.commercial_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String url_image = mCommercialLists.get(position).getImage();//图片的url
		// TextUtils.isEmpty covers null too. With no URL, no image load is started, and the loader
		// only clears what a recycled row still shows.
		if(!TextUtils.isEmpty(url_image))
			ImageLoader.getInstance().displayImage(url_image, holder.commercial_image, options);
		else
			ImageLoader.getInstance().displayImage(null, holder.commercial_image, options);
		boolean recommended = mCommercialLists.get(position).isRecommend();
		// INVISIBLE rather than GONE keeps the marker's space in the row when it is hidden.
		if(recommended){
			holder.collection_symbol.setVisibility(View.VISIBLE);
		}else{
			holder.collection_symbol.setVisibility(View.INVISIBLE);
		}
		
		holder.commercial_name.setText(mCommercialLists.get(position).getGet_name());
		holder.address.setText(mCommercialLists.get(position).getAddress());
		holder.commercial_brand.setText("{icon-brand 12dp} "+mCommercialLists.get(position).getNumber_of_brand());
		holder.commercial_category.setText("{icon-category 12dp} "+mCommercialLists.get(position).getNumber_of_category());
		holder.commercial_distance.setText("{icon-distance 12dp} "+mCommercialLists.get(position).getDistance());
		
		// IconButton renders the brace token as a 16dp icon, followed here by the shop's follower
		// count.
		holder.collect.setText("{icon-like2 16dp} "+mCommercialLists.get(position).getNumber_of_watch());
		
		holder.collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shop is looked up when the button is tapped and travels with the message.
				// The handler therefore removes that object even if earlier removals have shifted
				// positions before the reply arrives.
				final CommercialDetailInfo shop = mCommercialLists.get(position);
				// The shop's user field, not its list position, identifies it in the request URL.
				int id = shop.getUser();
				String url = "https://www.shopwatch.example/shops/"+id+"/add_shop_watch/";
				String key = (String) SPUtils.get(mContext, "key", "key");
				String token = "Token "+key;
				OkHttpClient mOkHttpclient = new OkHttpClient();  
		        
		        MultipartBuilder builder = new MultipartBuilder()  
		                 .type(MultipartBuilder.FORM);  
		        
		        builder.addFormDataPart("Authorization", token);
		        
		        RequestBody requestBody = builder.build();  
		              
		        Request request = new Request.Builder()  
		                 .url(url)
		                 .addHeader("Authorization", token)
		                 .put(requestBody)  
		                 .build();  
		              
		        // This list holds shops already followed, so a 202 here is treated as an unfollow.
		        // Message 100 drops the shop's row, redraws the list and shows the unsubscribed toast.
		        mOkHttpclient.newCall(request).enqueue(new Callback() {              
		                  @Override  
		                 public void onFailure(Request request, IOException e) {  
		                
		                  }        
		                  
		                  // Runs on an OkHttp worker thread, so the list is not touched here and
		                  // only a message is posted. Failures and non-202 replies leave the row
		                  // in place.
		                  @Override
		                 public void onResponse(Response response) throws IOException {  
		                      LogUtil.i(response.body().string());  
		                      if(response.code()==202){
		                    	  mHandler.obtainMessage(IntegerConstants.GET_SUCCESS, shop).sendToTarget();
		                      }
		                  }                
		              }); 
			}
		});
		
		holder.navigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Coordinates are read longitude first: [114.1, 22.3] gives a latitude of 22.3 and
				// a longitude of 114.1.
				float latitude_end = mCommercialLists.get(position).getLocation().coordinates.get(1).floatValue();//目的地的纬度
				float longitude_end = mCommercialLists.get(position).getLocation().coordinates.get(0).floatValue();//目的地的经度
				
				float latitude_start = 0;//起点纬度
				float longitude_start = 0;//起点经度
				// SPUtils.get returns an Object, so a stored value that isn't a Float throws here.
				// Either failure ends with both start values at 0, because the longitude is only
				// assigned after the latitude succeeds and the catch zeroes the latitude.
				try {
					latitude_start = (Float) SPUtils.get(mContext, "latitude", 0.0f);
					longitude_start = (Float) SPUtils.get(mContext, "longitude", 0.0f);
				} catch (Exception e) {
					latitude_start = 0;
				}
				String languageCode = Locale.getDefault().getLanguage();//当前系统语言
				String url = "";
				//起点经纬度都为0时只传终点
				if(0.0f==latitude_start&&0.0f==longitude_start){
					url = "http://maps.google.com/maps?hl="+languageCode+"&daddr="+ latitude_end + "," + longitude_end;//只需要终点
				}else{
					// For example, a saved start of 22.3, 114.1 puts saddr=22.3,114.1 before the
					// daddr part.
					url = "http://maps.google.com/maps?hl="+languageCode+"&saddr="+ latitude_start + "," + longitude_start +  "&daddr="+ latitude_end + "," + longitude_end;
				}
				// The URI is opened through ACTION_VIEW, so whichever installed app handles such
				// links shows the route. mContext must be able to start activities.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url)); 
				mContext.startActivity(intent); 
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView commercial_image;
		private ImageView collection_symbol;
		private TextView commercial_name;
		private TextView address;//地址
		private TextView commercial_brand;//品牌数量
		private TextView commercial_category;//类别数量
		private TextView commercial_distance;//距离
		private IconButton collect;
		private IconButton navigation;
	}
	
	/**
	 * Bound to the looper of the thread that built the adapter. Message 100 carries the unfollowed
	 * shop, whose row it removes.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			// msg.obj is typed Object, so this calls remove(Object) and drops the shop by equals
			// rather than treating it as an index. notifyDataSetChanged then redraws without that
			// row.
			case IntegerConstants.GET_SUCCESS:
				mCommercialLists.remove(msg.obj);
				notifyDataSetChanged();
				Toast.makeText(mContext,R.string.unsubscribed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};
}
