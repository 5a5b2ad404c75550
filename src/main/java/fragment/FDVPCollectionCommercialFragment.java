/*
 * Shows the shops the user watches as a list, where each row opens that shop's page. getData shows
 * a progress bar and requests the watched shops with the stored token, adding a location part from
 * String_utils to the address. Success stores the parsed list and posts GET_SUCCESS to mHandler,
 * which sets the adapter and click listener and hides the bar. Failure hides the bar and shows a
 * toast. update reloads the same way.
 */
package fragment;

import activity.FDCommercialPageActivity;

import adapter.CollectionCommercialAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fandianduoduo.R;

import http.okhttp.OKHttpClientUtil;

import java.util.List;

import model.CommercialDetailInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;
import util.String_utils;

public class FDVPCollectionCommercialFragment extends Fragment {

    private Context mContext;
    private View view;
    private ListView lv_all_commercial;
    private ProgressBar circleProgressBar;
    /**
     * Backs both the adapter and the row click lookup; each successful load replaces it.
     */
    private List<CommercialDetailInfo> mCollectionCommercialLists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fd_fragment_vp_collection_commercial, null);
        initView();
        return view;
    }

    private void initView() {
        // In this layout the shop list is looked up by the id lv_all_category.
        lv_all_commercial = (ListView) view.findViewById(R.id.lv_all_category);
        circleProgressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);
        // Loading starts as soon as the view is created.
        getData();
    }

    /**
     * Adapter and listener changes happen here, on the handler's thread, after the callback stores
     * the data.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IntegerConstants.GET_SUCCESS:
                    lv_all_commercial.setAdapter(new CollectionCommercialAdapter(mContext, mCollectionCommercialLists));
                    lv_all_commercial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, FDCommercialPageActivity.class);
                            // position indexes the same list the adapter was built from; the
                            // shop's user value goes out as the "user" extra.
                            intent.putExtra("user", mCollectionCommercialLists.get(position).getUser());
                            startActivity(intent);
                        }
                    });
                    circleProgressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    public void getData() {
        circleProgressBar.setVisibility(View.VISIBLE);
        // The location part from String_utils.get_location_url is appended to the base address.
        String allShopsUrl = "https://www.catalog.example/shops/list_watch/" + String_utils.get_location_url(mContext);
        // Sent as a "Token" authorization value built from the stored key, or SPUtils.get's
        // fallback.
        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, allShopsUrl, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // Parsed as a JSON array of CommercialDetailInfo objects.
                mCollectionCommercialLists = GsonTools.getList(json, CommercialDetailInfo.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // Hides the bar shown at the start of getData, so a failed load does not leave it
                // spinning.
                circleProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the watched shops with the same flow as the first load.
     */
    public void update() {
        getData();
    }
}
