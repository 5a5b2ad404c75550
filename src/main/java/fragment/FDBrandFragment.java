/*
 * Shows a pager with two child fragments under two text tabs whose colors mark the page in view.
 * onCreateView inflates the layout, binds the tabs in initView, then builds the pager in
 * initViewPager. Tapping a tab moves the pager, and each page change recolors the tabs through
 * selectTab. refresh asks the pager adapter to update both pages, so it needs the view to have
 * been created.
 */
package fragment;

import adapter.CollectionFragmentPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fandianduoduo.R;

import java.util.ArrayList;
import java.util.List;

public class FDBrandFragment extends Fragment implements View.OnClickListener{
    public static String FRAGMENT_TAG = FDBrandFragment.class.getSimpleName();
    private View view;
    private ImageButton back;
    private TextView tv_brand;
    private TextView tv_category;
    private ViewPager brand_pager;
    private List<Fragment> mFragments;
    private Context mContext;
    private FDVPBrandFragment mFdvpBrandFragment;
    private FDVPCategoryFragment mFDVPCategoryFragment;

    private CollectionFragmentPagerAdapter mCollectionFragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fd_fragment_brand,null);
        mContext = getActivity();
        // initView must run first: initViewPager ends with selectTab(0), which sets colors on
        // tv_brand and tv_category and would fail while they are still null.
        initView();
        initViewPager();
        return view;
    }

    private void initViewPager() {
        brand_pager = (ViewPager) view.findViewById(R.id.brand_pager);
        mFragments = new ArrayList<>();
        mFdvpBrandFragment = new FDVPBrandFragment();
        mFDVPCategoryFragment = new FDVPCategoryFragment();
        mFragments.add(mFdvpBrandFragment);
        mFragments.add(mFDVPCategoryFragment);
        // The cast holds because mFragments was just created as an ArrayList; list order fixes the
        // page index, FDVPBrandFragment at 0 and FDVPCategoryFragment at 1.
        mCollectionFragmentPagerAdapter = new CollectionFragmentPagerAdapter(getChildFragmentManager(),(ArrayList<Fragment>)mFragments);
        brand_pager.setAdapter(mCollectionFragmentPagerAdapter);
        brand_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colors in step when the user swipes between pages instead of
                // tapping a tab.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Colors the tabs for page 0, the page the pager shows right after setAdapter, without
        // waiting for a page change.
        selectTab(0);
    }

    private void initView() {
        back = (ImageButton) view.findViewById(R.id.back);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_category = (TextView) view.findViewById(R.id.tv_category);
        tv_brand.setOnClickListener(this);
        tv_category.setOnClickListener(this);
    }
    private void resetTab(){
        tv_brand.setTextColor(mContext.getResources().getColor(R.color.bg_color));
        tv_category.setTextColor(mContext.getResources().getColor(R.color.jet_black));
    }
    /**
     * Index 0 turns tv_brand yellow and tv_category jet_black, index 1 does the reverse; any other
     * index leaves both colors as they are.
     */
    private void selectTab(int index){
        switch (index){
            case 0:
                tv_brand.setTextColor(mContext.getResources().getColor(R.color.yellow));
                tv_category.setTextColor(mContext.getResources().getColor(R.color.jet_black));
                break;
            case 1:
                tv_brand.setTextColor(mContext.getResources().getColor(R.color.jet_black));
                tv_category.setTextColor(mContext.getResources().getColor(R.color.yellow));
                break;
            default:
                break;
        }
    }

    /**
     * Only valid after onCreateView, which assigns mCollectionFragmentPagerAdapter; positions 0
     * and 1 are the two pages added in initViewPager.
     */
    public void refresh(){
        mCollectionFragmentPagerAdapter.update(0);
        mCollectionFragmentPagerAdapter.update(1);
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped tab to its page index; the tab recoloring then comes from the page
        // change listener, not from this method.
        switch (view.getId()){
            case R.id.tv_brand:
                brand_pager.setCurrentItem(0);
                break;
            case R.id.tv_category:
                brand_pager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
