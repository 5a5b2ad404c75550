/*
 * Shows the brands the user watches as a list, where each row opens the brand's detail page. On
 * view creation getData shows a progress bar and sends an authorized request. Success parses the
 * response into mAllBrands and posts GET_SUCCESS to mHandler, which sets the adapter and click
 * listener and hides the bar. Failure hides the bar and shows a toast. update reruns the same
 * load.
 */
package fragment;

import activity.FDBrandDetailPageActivity;

import adapter.AllCollectionBrandAdapter;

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

import model.AllBrandInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDVPCollectionBrandFragment extends Fragment {

    private Context mContext;
    private View view;
    private ListView lv_all_brand;
    private ProgressBar circleProgressBar;
    /**
     * Backs both the adapter and the click lookup; each successful load replaces it.
     */
    private List<AllBrandInfo> mAllBrands;

    /**
     * This override and the two lifecycle overrides after it only call super and add no behavior.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fd_fragment_vp_collection_brand, null);
        initView();
        return view;
    }

    private void initView() {
        lv_all_brand = (ListView) view.findViewById(R.id.lv_all_brand);
        circleProgressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);

        // Loading starts as soon as the view exists, so each onCreateView triggers a request.
        getData();
    }

    /**
     * The network callback only stores data and sends a message; the list is updated here on the
     * handler's thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IntegerConstants.GET_SUCCESS:
                    // A new adapter is set on each successful load rather than refreshing the old
                    // one.
                    lv_all_brand.setAdapter(new AllCollectionBrandAdapter(mContext, mAllBrands));
                    lv_all_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, FDBrandDetailPageActivity.class);
                            // position indexes mAllBrands directly because the adapter was built
                            // from that same list; the brand id goes out as the "id" extra.
                            intent.putExtra("id", mAllBrands.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    circleProgressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * The progress bar is shown here and hidden by the handler after a successful load, or when
     * the load fails.
     */
    public void getData() {
        circleProgressBar.setVisibility(View.VISIBLE);
        String allBrandUrl = "https://www.catalog.example/brands/list_watch/";
        // The stored key is sent as a "Token" authorization value, or SPUtils.get's fallback when
        // none is stored.
        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, allBrandUrl, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The response is read as a JSON array of AllBrandInfo objects.
                mAllBrands = GsonTools.getList(json, AllBrandInfo.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                circleProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public entry point that reloads the list with the same flow as the first load.
     */
    public void update() {
        getData();
    }
}
