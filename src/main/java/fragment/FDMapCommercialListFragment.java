/*
 * Fetches a location-based shop list in the background, parses the JSON into CommercialDetailInfo
 * entries and shows them in a ListView with a progress bar while loading. Tapping a row opens
 * FDCommercialPageActivity for that shop. The parsed list is shared by the response callback, the
 * adapter and the click listener, so row positions index straight into it.
 */
package fragment;

import activity.FDCommercialPageActivity;

import adapter.NearCommercialAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Request;

import http.okhttp.OkHttpClientManager;

import java.util.List;

import model.CommercialDetailInfo;

import util.GsonTools;
import util.LanguageUtil;
import util.String_utils;

public class FDMapCommercialListFragment extends Fragment {
	private Context mContext;
	private View view;
	private List<CommercialDetailInfo> mCommercialDetailInfos;
	private ListView lv_all_commercial;
	private ProgressBar circleProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_fdmap_commercial_list,
				container, false);
		// initViews must run first, because initdata shows circleProgressBar right away and the
		// callbacks use both views.
		initViews();
		initdata();
		return view;
	}

	private void initdata() {
		// The bar is hidden in setNearCommercialData once a response has been parsed, or when the
		// request fails.
		circleProgressBar.setVisibility(ProgressBar.VISIBLE);
		// The path suffix comes from String_utils.get_location_url, and the current language is
		// passed to getAsyn as its last argument.
		String urlCommercialInfo = "https://www.app-backend.example/shops/list_location/"
				+ String_utils.get_location_url(mContext);
		OkHttpClientManager.getAsyn(urlCommercialInfo,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						circleProgressBar.setVisibility(ProgressBar.GONE);
						Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						// Each response replaces the whole list; nothing is merged with earlier
						// results.
						mCommercialDetailInfos = GsonTools
								.getList(response, CommercialDetailInfo.class);
						setNearCommercialData();
					}
				}, LanguageUtil.getLanguage(mContext));
	}

	/**
	 * The adapter and the click listener both use mCommercialDetailInfos, so a row's position is
	 * its list index. For example, tapping the third row gives position 2, and get(2).getUser() is
	 * sent under the "user" extra.
	 */
	protected void setNearCommercialData() {
		lv_all_commercial.setAdapter(new NearCommercialAdapter(mContext,
				mCommercialDetailInfos));
		lv_all_commercial
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								FDCommercialPageActivity.class);
						intent.putExtra("user", mCommercialDetailInfos.get(
								position).getUser());
						startActivity(intent);
					}
				});
		// The bar is hidden only after the adapter is set, so it stays up while the list is built.
		circleProgressBar.setVisibility(ProgressBar.GONE);
	}

	private void initViews() {
		lv_all_commercial = (ListView) view.findViewById(R.id.lv_all_category);
		circleProgressBar = (ProgressBar) view
				.findViewById(R.id.circleProgressBar);
	}
}
