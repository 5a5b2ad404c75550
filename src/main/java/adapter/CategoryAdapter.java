package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.CateGoryInfo;

/**
 * 商品种类适配器
 */
@SuppressLint("HandlerLeak")
public class CategoryAdapter extends BaseAdapter{
	/**
	 * Flattened copy of every category list, built once by initData. getView reads rows only from
	 * here, so later edits to valueMap's lists do not show up.
	 */
	private List<CateGoryInfo> cateGoryInfosLists = new ArrayList<CateGoryInfo>();//商品种类数据

	private Context mContext;
	private DisplayImageOptions options;
	
	/**
	 * type supplies the group titles by index and valueMap supplies the items. Both should follow
	 * the same order as the map's entry iteration.
	 */
	public CategoryAdapter(Context context,Map<String, List<CateGoryInfo>> valueMap, List<String> type){
		super();
		mKeyCategory = type;
		this.mContext = context;
		this.valueMap = valueMap;
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.loading_commercial) //设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.loading_commercial) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//构建完成
		
		initData();//初始化商品种类数据
	}
	@Override
	public int getCount() {
		// Total number of items across all groups, not the number of groups.
		return cateGoryInfosLists.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryAdapter.ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_brand_item, null);
			holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
			holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			holder.iv_brand_icon = (ImageView) convertView.findViewById(R.id.iv_brand_icon);
			holder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			convertView.setTag(holder);
		}else{
			holder = (CategoryAdapter.ViewHolder) convertView.getTag();
		}

		holder.tv_brand_name.setText(cateGoryInfosLists.get(position).getName());
		ImageLoader.getInstance().displayImage(cateGoryInfosLists.get(position).getImage(), holder.iv_brand_icon,options);
		// The first row of each group shows its title: j is the group of this row, start its first row.
		int j = 0;
		int start = 0;
		while(position >= start + mGroupSizes.get(j)){
			start += mGroupSizes.get(j);
			j++;
		}
		if(position==start){
			holder.group_title.setVisibility(View.VISIBLE);
			holder.group_title.setText(mKeyCategory.get(j));
		}else{
			holder.group_title.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView group_title;
		private TextView tv_brand_name;
		private ImageView iv_brand_icon;
		private ImageView iv_favorite;
	}
	
	private Map<String, List<CateGoryInfo>> valueMap;
	private List<Integer> mGroupSizes = new ArrayList<Integer>();
	private List<String> mKeyCategory;
	/**
	 * Appends each group's size to mGroupSizes and its items to the flat list in one pass, so the two
	 * stay aligned. Groups of 3 and 2 items give mGroupSizes [3, 2] and five rows. The order is whatever
	 * valueMap's entrySet yields.
	 */
	private void initData()//初始化商品种类数据
	{
		for(Map.Entry<String, List<CateGoryInfo>> entry : valueMap.entrySet()){
			mGroupSizes.add(entry.getValue().size());
			cateGoryInfosLists.addAll(entry.getValue());
        }
	}
	
	/**
	 * Bound to the looper of the thread that built the adapter. Message 100 shows the subscribed
	 * toast.
	 */
	Handler mHandler = new Handler(){//消息处理

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 100:
				Toast.makeText(mContext,R.string.subscribed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		
		
		}
		
	};
}
