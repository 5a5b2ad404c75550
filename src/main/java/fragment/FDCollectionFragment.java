/*
 * Shows a two-page pager holding two child fragments under two text tabs colored to mark the page
 * in view. onCreateView sets mContext, binds and labels the tabs in initView, then builds the
 * pager starting at page 0. Tab taps move the pager and page changes recolor the tabs through
 * selectTab. setCurrentItem lets other code switch pages once the view exists, and refresh asks
 * the adapter to update both pages.
 */
package fragment;

import adapter.BrandFragmentPagerAdapter;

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

import util.LanguageUtil;

public class FDCollectionFragment extends Fragment implements View.OnClickListener{
    public static String FRAGMENT_TAG = FDCollectionFragment.class.getSimpleName();
    private View view;
    private ImageButton back;
    private TextView tv_brand;
    private TextView tv_category;
    private ViewPager brand_pager;
    private List<Fragment> mFragments;
    private Context mContext;
    private FDVPCollectionBrandFragment mFdvpBrandFragment;
    private FDVPCollectionCommercialFragment mFDVPCollectionCommercialFragment;

    private BrandFragmentPagerAdapter mBrandFragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fd_fragment_collection,null);
        // Must be set before initView, which passes it to LanguageUtil to pick the tab label.
        mContext = getActivity();
        initView();
        // Starts on page 0, the FDVPCollectionBrandFragment added first.
        initViewPager(0);
        return view;
    }

    private void initViewPager(int position) {
        brand_pager = (ViewPager) view.findViewById(R.id.brand_pager);
        // Keeps one page on each side of the current one in memory; with only two pages, both stay
        // alive while the user switches between them.
        brand_pager.setOffscreenPageLimit(1);
        mFragments = new ArrayList<>();
        mFdvpBrandFragment = new FDVPCollectionBrandFragment();
        mFDVPCollectionCommercialFragment = new FDVPCollectionCommercialFragment();
        mFragments.add(mFdvpBrandFragment);
        mFragments.add(mFDVPCollectionCommercialFragment);
        mBrandFragmentPagerAdapter = new BrandFragmentPagerAdapter(getChildFragmentManager(),(ArrayList<Fragment>)mFragments);
        brand_pager.setAdapter(mBrandFragmentPagerAdapter);
        // Set before the listener is added, so no onPageSelected fires for it; the selectTab call
        // at the end colors the tabs for this start page instead.
        brand_pager.setCurrentItem(position);
        brand_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectTab(position);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initView() {
        back = (ImageButton) view.findViewById(R.id.back);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_category = (TextView) view.findViewById(R.id.tv_category);
        // Writing "zh".equals(...) keeps a null language from throwing; "zh" gets the Chinese
        // label, and every other value, null included, gets "STORES".
        if ("zh".equals(LanguageUtil.getLanguage(mContext))) {
            tv_category.setText("商店");
        }else{
            tv_category.setText("STORES");
        }
        tv_brand.setOnClickListener(this);
        tv_category.setOnClickListener(this);
    }
    private void resetTab(){
        tv_brand.setTextColor(mContext.getResources().getColor(R.color.bg_color));
        tv_category.setTextColor(mContext.getResources().getColor(R.color.jet_black));
    }
    /**
     * Index 0 highlights tv_brand in yellow with tv_category in jet_black, index 1 swaps them, and
     * any other value changes nothing.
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

    @Override
    public void onClick(View view) {
        // Tab ids map to page indices 0 and 1; recoloring follows from the page change listener
        // once the page changes.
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

    /**
     * mFDVPCollectionCommercialFragment and brand_pager are both assigned in initViewPager. A non-null
     * fragment therefore means the pager exists. Before the view is created, this call does
     * nothing.
     */
    public void setCurrentItem(int item) {
        if (mFDVPCollectionCommercialFragment != null) {
            brand_pager.setCurrentItem(item);
        }
    }

    /**
     * Only valid after onCreateView has built mBrandFragmentPagerAdapter; it updates positions 0
     * and 1, the two pages of the pager.
     */
    public void refresh(){
        mBrandFragmentPagerAdapter.update(0);
        mBrandFragmentPagerAdapter.update(1);
    }
}
