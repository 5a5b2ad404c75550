package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import fragment.FDVPBrandFragment;
import fragment.FDVPCategoryFragment;
import fragment.FDVPCollectionBrandFragment;
import fragment.FDVPCollectionCommercialFragment;

/**
 * Pages of FDBrandFragment: all brands (0) and brands by category (1); the base of
 * BrandFragmentPagerAdapter, whose pages are those of FDCollectionFragment.
 */
public class CollectionFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public CollectionFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
        if (fragment instanceof FDVPBrandFragment) {
            ((FDVPBrandFragment) fragment).update();
        } else if (fragment instanceof FDVPCategoryFragment) {
            ((FDVPCategoryFragment) fragment).update();
        } else if (fragment instanceof FDVPCollectionBrandFragment) {
            ((FDVPCollectionBrandFragment) fragment).update();
        } else if (fragment instanceof FDVPCollectionCommercialFragment) {
            ((FDVPCollectionCommercialFragment) fragment).update();
        }
    }
}
