/*
 * Backs an expandable list of brand categories: each group string heads the CateGoryInfo list at
 * the same index of child, and each child row shows a brand's name, image and a heart that is
 * filled when the brand's id is in mIds. Tapping the heart sends a PUT to that brand's watch
 * endpoint, and a 202 reply is routed through mHandler. The handler shows a toast and calls
 * getAllCollectionBrand to fetch the followed ids again, and that fetch's success message redraws
 * the list. Network callbacks only post messages, so mIds and the views change on the handler's
 * thread.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import model.CateGoryInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.LogUtil;
import util.SPUtils;

/**
 * 商品种类可折叠适配器
 */
@SuppressLint("HandlerLeak")
public class CategoryExpanAdapter extends BaseExpandableListAdapter {
	private DisplayImageOptions options;
	private List<String> group;
	private List<List<CateGoryInfo>> child;
	private Context context;
	/**
	 * Ids of the brands the user follows. getChildView compares each child's id against it, and
	 * getAllCollectionBrand replaces the whole list rather than editing it.
	 */
	private List<Integer> mIds;
	
	public CategoryExpanAdapter(Context context,List<String> group,List<List<CateGoryInfo>> child,List<Integer> mIds){
		this.context = context;
		this.group = group;
		this.child = child;
		this.mIds = mIds;
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.loading_commercial) //设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.loading_commercial) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//构建完成
	}
	
	/**
	 * Reloads the followed brand ids. The token is "Token " plus the key saved in preferences,
	 * with the literal "key" as the fallback when none is stored. On success the parsed Integer
	 * list becomes mIds and a message asks the handler to redraw. On failure nothing changes, so
	 * the hearts keep their previous state.
	 */
	private void getAllCollectionBrand() {
		String url = "https://www.shopwatch.example/brands/list_watch_id/";
		String key = (String) SPUtils.get(context, "key", "key");
		String token = "Token "+key;
		final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(token,url,LanguageUtil.getLanguage(context));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
			
			@Override
			public void onSuccess(String response) {
				mIds = GsonTools.getList(response,Integer.class);
				mHandler.sendEmptyMessage(IntegerConstants.GET_COLLECTION_BRAND_SUCESS);
			}
			
			@Override
			public void onFailure(Exception error, String msg) {
				
			}
		});
	}
	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// group and child must stay index-aligned: a group position with no child list at that
		// index throws here.
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only the child's position within its group, so they repeat across groups, and
		// hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.expan_list_item, null);
			holder = new ViewHolderGroup();
			holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderGroup) convertView.getTag();
		}
        holder.tv_category.setTextSize(14);  
		holder.tv_category.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
			holder = new ViewHolder();
			holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			holder.iv_brand_icon = (ImageView) convertView.findViewById(R.id.iv_brand_icon);
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_brand_name.setText(child.get(groupPosition).get(childPosition).getName());
		ImageLoader.getInstance().displayImage(child.get(groupPosition).get(childPosition).getImage(), holder.iv_brand_icon,options);
		// Resets the heart to the empty icon before the lookup, because a recycled row may still
		// show the filled icon from another brand.
		holder.iv_favorite.setImageDrawable(new IconDrawable(context, CustomFontIcons.icon_like1));
		// Captured as final so the click listener below can use it. mIds, by contrast, is read
		// from the field at click time, so a refresh between binding and clicking decides which
		// action the tap takes.
		final int id = child.get(groupPosition).get(childPosition).getId();
		for(int i = 0;i<mIds.size();i++){
			if(id == mIds.get(i)){
				holder.iv_favorite.setImageDrawable(new IconDrawable(context, CustomFontIcons.icon_like2));
				break;
			}
		}
		holder.iv_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same endpoint and request serve both follow and unfollow. Only the message
				// sent on a 202 differs: 10000 when id was already in mIds, 100 otherwise.
				String url = "https://www.shopwatch.example/brands/"+id+"/add_brand_watch/";
				String key = (String) SPUtils.get(context, "key", "key");
				String token = "Token "+key;
				OkHttpClient mOkHttpclient = new OkHttpClient();  
		        
		        MultipartBuilder builder = new MultipartBuilder()  
		                 .type(MultipartBuilder.FORM);  
		        
		        builder.addFormDataPart("Authorization", token);
		        
		        RequestBody requestBody = builder.build();  
		              
		        final Request request = new Request.Builder()  
		                 .url(url)
		                 .addHeader("Authorization", token)
		                 .put(requestBody)  
		                 .build();  
		        //已关注的品牌再次点击则取消关注
		        for(int i = 0;i<mIds.size();i++){
		        	if(id == mIds.get(i)){
		        		mOkHttpclient.newCall(request).enqueue(new Callback() {              
			                  @Override  
			                 public void onFailure(Request request, IOException e) {  
			                
			                  }                 
			                  @Override  
			                 public void onResponse(Response response) throws IOException {  
			                      response.body().close();
			                      if(response.code()==202)
			                    	  mHandler.sendEmptyMessage(10000);
			                  } });  
		        		// Returning here stops the scan and skips the second enqueue, so each tap
		        		// sends exactly one request.
		        		return;
		        	}
		        }
		        
		        mOkHttpclient.newCall(request).enqueue(new Callback() {              
	                  @Override  
	                 public void onFailure(Request request, IOException e) {  
	                
	                  }        
	                  
	                  @Override  
	                 public void onResponse(Response response) throws IOException {  
	                      // Reading the body as a string also releases the response. Replies other
	                      // than 202 are only logged.
	                      LogUtil.i(response.body().string());  
	                      if(response.code()==202)
	                    	  mHandler.sendEmptyMessage(100);
	                  }  
	              });  
			}
		});
		return convertView;
	}

	class ViewHolder{
		private TextView tv_brand_name;
		private ImageView iv_brand_icon;
		private ImageView iv_favorite;
	}
	
	class ViewHolderGroup{
		TextView tv_category;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that built the
	 * adapter, where the toasts and notifyDataSetChanged run. Both 100 and 10000 refetch mIds so
	 * the hearts match the server after a toggle.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 100:
				getAllCollectionBrand();
				Toast.makeText(context,R.string.subscribed, Toast.LENGTH_SHORT).show();
				break;
			case 10000:
				getAllCollectionBrand();
				Toast.makeText(context,R.string.unsubscribed, Toast.LENGTH_SHORT).show();
				break;
			case IntegerConstants.GET_COLLECTION_BRAND_SUCESS:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
	};
	
	public static Map<Integer, Boolean> isChecked;
}
