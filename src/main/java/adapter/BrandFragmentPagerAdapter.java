package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import fragment.FDVPCollectionBrandFragment;
import fragment.FDVPCollectionCommercialFragment;

/**
 * Pages of FDCollectionFragment: watched brands (0) and watched shops (1).
 */
public class BrandFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public BrandFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /** Reloads the page at index; a page whose view is not created yet is skipped. */
    public void update(int index) {
        Fragment fragment = mFragments.get(index);
        if (fragment.getView() == null) {
            return;
        }
        if (fragment instanceof FDVPCollectionBrandFragment) {
            ((FDVPCollectionBrandFragment) fragment).update();
        } else if (fragment instanceof FDVPCollectionCommercialFragment) {
            ((FDVPCollectionCommercialFragment) fragment).update();
        }
    }
}
