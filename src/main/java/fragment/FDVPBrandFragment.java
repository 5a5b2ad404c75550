/*
 * Loads a brand list with a letter index: first the ids of watched brands, then the full brand
 * list, which goes together with those ids to AllBrandAdapter. The two requests run in sequence,
 * because the watched-id success posts GET_SUCCESS to mHandler and only that handler calls
 * getData, so mIds is set before the list adapter is built. A grid of first letters jumps the list
 * to a letter, and tapping a brand opens its detail screen. update() runs the whole chain again.
 */
package fragment;

import activity.FDBrandDetailPageActivity;

import adapter.AllBrandAdapter;
import adapter.LetterGridAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Request;

import http.okhttp.OKHttpClientUtil;
import http.okhttp.OkHttpClientManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.AllBrandInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDVPBrandFragment extends Fragment {
    private Context mContext;
    private View view;
    private ListView lv_all_brand;
    private ProgressBar circleProgressBar;
    private GridView mGridView;
    private List<AllBrandInfo> mAllBrands;
    /**
     * Watched brand ids from list_watch_id, handed to AllBrandAdapter along with mAllBrands.
     */
    private List<Integer> mIds;
    private AllBrandAdapter mAllBrandAdapter;
    /**
     * First characters of the brands' full names; being a set, it keeps each letter only once.
     */
    private Set<Character> haveLetters;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        view = inflater.inflate(R.layout.fd_fragment_vp_brand, null);
        // initView also starts loading, so creating the view sets off the network chain.
        initView();

        return view;
    }

    private void initView() {
        lv_all_brand = (ListView) view.findViewById(R.id.lv_all_brand);
        circleProgressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);
        mGridView = (GridView) view.findViewById(R.id.gd_letter);

        getAllCollectionBrand();

    }

    /**
     * getData runs only after this succeeds, through message 100. If this request fails, the brand
     * list does not load and the user is told.
     */
    private void getAllCollectionBrand() {
        //获取收藏
        String url = "https://www.app.example/brands/list_watch_id/";

        // Only the watched-id request sends this key; getData fetches the brand list through
        // OkHttpClientManager with the language only.
        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                mIds = GsonTools.getList(response,Integer.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment; codes other than GET_SUCCESS are ignored.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IntegerConstants.GET_SUCCESS:
                    getData();
                    break;
            }
        }

    };

    public void getData() {

        // Shown here and hidden both in onError and at the end of onResponse.
        circleProgressBar.setVisibility(View.VISIBLE);

        String allBrandUrl = "https://www.app.example/brands/";
        OkHttpClientManager.getAsyn(allBrandUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                circleProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                mAllBrands = GsonTools.getList(response, AllBrandInfo.class);

                haveLetters = new HashSet<>();
                // Each brand needs a non-empty full_name, since charAt(0) throws on an empty
                // string. Example: "Apple", "Avon" and "Bose" give {'A','B'}; the comparison is
                // case-sensitive, so 'a' and 'A' would be separate letters.
                for (AllBrandInfo model : mAllBrands) {
                    haveLetters.add(model.getFull_name().charAt(0));
                }

                // The grid receives the set as it is, in the HashSet's iteration order rather than
                // sorted.
                mGridView.setAdapter(new LetterGridAdapter(mContext, haveLetters));

                mAllBrandAdapter = new AllBrandAdapter(mContext, mAllBrands, mIds);
                lv_all_brand.setAdapter(mAllBrandAdapter);

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        TextView tv = (TextView) view.findViewById(R.id.tv_category);
                        // The letter is read back from the text of the tapped cell's tv_category;
                        // a result of -1 means no brand is found for it, and the list stays where
                        // it is.
                        String letter = tv.getText().toString();
                        //根据字母获取该字母在listView中的位置
                        int section = mAllBrandAdapter.getPositionForSection(letter.charAt(0));
                        //设置listView跳转到该位置
                        if (section != -1) {
                            lv_all_brand.setSelection(section);
                        }

                    }
                });

                lv_all_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, FDBrandDetailPageActivity.class);
                        // position indexes mAllBrands, the same list the adapter received, so the
                        // tapped row maps to its brand's id, sent as the extra "id".
                        intent.putExtra("id", mAllBrands.get(position).getId());
                        startActivity(intent);
                    }
                });

                circleProgressBar.setVisibility(View.GONE);
            }
        },LanguageUtil.getLanguage(mContext));


    }

    /**
     * Public way to reload: fetches the watched ids again and then, through GET_SUCCESS, the whole
     * brand list, replacing both adapters.
     */
    public void update() {
        getAllCollectionBrand();
    }
}
