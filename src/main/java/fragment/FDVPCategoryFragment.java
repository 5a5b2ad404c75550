/*
 * Loads the brand catalogue in two stages and shows it both as a grid of category names and as an
 * expandable list of brands grouped by category. getAllCollectionBrand fetches the ids of watched
 * brands into mIds, then posts GET_COLLECTION_BRAND_SUCESS to mHandler, which calls getData.
 * getData starts two independent requests: one fills the grid, and the other is parsed by
 * jsonToMap into valueMap and then split into the index-aligned lists mCategory and
 * mAllCategoryList before GET_SUCCESS builds the list. Grid taps scroll the list to the group with
 * the same title, and update reruns the whole chain.
 */
package fragment;

import activity.FDBrandDetailPageActivity;

import adapter.CategoryExpanAdapter;
import adapter.CategoryGridAdapter;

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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Request;

import http.okhttp.OKHttpClientUtil;
import http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.CateGoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDVPCategoryFragment extends Fragment {

    private Context mContext;
    private View view;
    private ExpandableListView lv_all_category;
    /**
     * Group titles for the expandable list; entry i names the brands held at index i of
     * mAllCategoryList.
     */
    private List<String> mCategory;
    /**
     * Brands per group; it is filled in the same loop as mCategory, so both lists share indices.
     */
    private List<List<CateGoryInfo>> mAllCategoryList;


    private ProgressBar circleProgressBar;
    private JSONObject jsonObject;
    /**
     * Category name to its brands, rebuilt from scratch by every jsonToMap call.
     */
    private Map<String, List<CateGoryInfo>> valueMap;
    private GridView mGridView;
    /**
     * Texts for the grid cells, including the blank cells added as padding.
     */
    private List<String> mCategoryLists;
    private List<CateGoryInfo> mAllBrands;
    /**
     * Ids of watched brands from the first request, handed to the expandable list adapter.
     */
    private List<Integer> mIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fd_fragment_vp_category, null);
        initView();
        return view;
    }

    private void initView() {
        lv_all_category = (ExpandableListView) view.findViewById(R.id.lv_all_category);
        // The default expand arrow is removed; every group is expanded after loading and group
        // clicks are consumed, so it would serve no purpose.
        lv_all_category.setGroupIndicator(null);
        circleProgressBar = (ProgressBar) view.findViewById(R.id.circleProgressBar);
        mGridView = (GridView) view.findViewById(R.id.gd_letter);

        // Each onCreateView reruns the whole load chain, starting with the watched ids.
        getAllCollectionBrand();

    }

    /**
     * Request callbacks only send messages here, so adapters and listeners are set on the thread
     * that owns this handler.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // mIds is set by now; this starts the category requests.
                case IntegerConstants.GET_COLLECTION_BRAND_SUCESS:
                    getData();
                    break;
                case IntegerConstants.GET_SUCCESS:
                    // Built from the lists filled in the second request's onSuccess, plus mIds
                    // from the first request.
                    lv_all_category.setAdapter(new CategoryExpanAdapter(mContext, mCategory, mAllCategoryList,mIds));
                    // All groups are expanded up front, because collapsing is disabled below.
                    for (int i = 0; i < mCategory.size(); i++) {
                        lv_all_category.expandGroup(i);
                    }
                    lv_all_category.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes the click, so a group can never be collapsed
                            // by the user.
                            return true;
                        }
                    });

                    lv_all_category.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {
                            Intent intent = new Intent(mContext, FDBrandDetailPageActivity.class);
                            // groupPosition and childPosition index straight into mAllCategoryList
                            // because the adapter was built from that same list.
                            intent.putExtra("id", mAllCategoryList.get(groupPosition).get(childPosition).getId());
                            startActivity(intent);
                            return true;
                        }
                    });
                    // The progress bar shown in getData is hidden only here or in the list
                    // request's onFailure.
                    circleProgressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Fetches the ids of the brands the user watches. Only success moves on to getData(), so after
     * a failure neither the grid nor the list is loaded, and the user is told.
     */
    private void getAllCollectionBrand() {
        String url = "https://www.catalog.example/brands/list_watch_id/";
        // The stored key is sent as a "Token" authorization value; SPUtils.get returns its
        // fallback argument when nothing is stored.
        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The response is read as a JSON array of integer brand ids.
                mIds = GsonTools.getList(json, Integer.class);
                mHandler.sendEmptyMessage(IntegerConstants.GET_COLLECTION_BRAND_SUCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // The progress bar has not been shown on this path, so only the toast is needed.
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects one JSON object whose keys are category names and whose values are arrays of brand
     * objects with is_watched, id, image and name. For example, {"A":[b1,b2]} gives valueMap "A"
     * mapped to two CateGoryInfo entries. A JSONException stops parsing and leaves only the
     * categories read before it in valueMap.
     */
    private void jsonToMap(String json) {
        // A fresh map each call means categories missing from a newer response don't linger.
        valueMap = new HashMap<>();

        try {
            jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();

            while (keyIter.hasNext()) {
                String key = keyIter.next();

                JSONArray value = (JSONArray) jsonObject.get(key);

                List<CateGoryInfo> mCategorys = new ArrayList<>();
                for (int i = 0; i < value.length(); i++) {
                    JSONObject brandJson = (JSONObject) value.get(i);
                    CateGoryInfo categroy = new CateGoryInfo();
                    categroy.setIs_watched(brandJson.getBoolean("is_watched"));
                    categroy.setId(brandJson.getInt("id"));
                    categroy.setImage(brandJson.getString("image"));
                    categroy.setName(brandJson.getString("name"));
                    mCategorys.add(categroy);
                }

                valueMap.put(key, mCategorys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid and list requests run independently and may finish in either order, which is why
     * the grid click handler checks mCategory for null.
     */
    public void getData() {
        circleProgressBar.setVisibility(View.VISIBLE);

        String allCategory = "https://www.catalog.example/categories/";
        OkHttpClientManager.getAsyn(allCategory, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                mCategoryLists = GsonTools.getList(response, String.class);
                // Pads the grid list to a multiple of three with empty cells. For example, 7 names
                // leave remainder 1, so two blanks make 9; 8 names leave remainder 2, so one blank
                // makes 9; 9 names stay unchanged.
                if (mCategoryLists.size() % 3 == 1) {
                    mCategoryLists.add("");
                    mCategoryLists.add("");
                } else if (mCategoryLists.size() % 3 == 2) {
                    mCategoryLists.add("");
                }
                mGridView.setAdapter(new CategoryGridAdapter(mContext, mCategoryLists));
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped cell is matched by its displayed text, so a padding cell
                        // finds a group only if some category key is itself empty.
                        TextView tv = (TextView) view.findViewById(R.id.tv_category);
                        String text = tv.getText().toString();
                        // Relies on mCategory, which only the second request fills. A tap before
                        // that request completes does nothing.
                        if (mCategory == null) {
                            return;
                        }
                        // mCategory comes from map keys, which are unique, so at most one group
                        // matches.
                        for (int i = 0; i < mCategory.size(); i++) {
                            if (text.equals(mCategory.get(i))) {
                                lv_all_category.setSelectedGroup(i);
                            }
                        }

                    }
                });
            }

        }, LanguageUtil.getLanguage(mContext));


        //获取所有品牌分类名称及ID
        String url = "https://www.catalog.example/brands/list_category/";
        String key = "Token " + (String) SPUtils.get(mContext, "key", "key");
        final OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
        // This second request fills the expandable list and is the one whose result ends the
        // loading state.
        mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(mContext));
        mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                jsonToMap(json);//将json字符串转换为Map集合
                // New lists replace the previous ones on every success, so repeated updates don't
                // append duplicates.
                mCategory = new ArrayList<>();
                mAllCategoryList = new ArrayList<>();
                // Key and value are added in the same iteration to keep the indices aligned; group
                // order follows valueMap's HashMap iteration order, not the key order in the JSON.
                for (Map.Entry<String, List<CateGoryInfo>> entry : valueMap.entrySet()) {
                    mCategory.add(entry.getKey());
                    mAllCategoryList.add(entry.getValue());
                }
                mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // Hides the bar shown at the start of getData; an error from the grid request
                // leaves it visible.
                circleProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.load_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reloads from the watched-ids request, so the list adapter gets fresh watch state as well as
     * fresh categories.
     */
    public void update() {
        getAllCollectionBrand();
    }
}
