package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages of FDCollectionFragment: watched brands (0) and watched shops (1).
 */
public class BrandFragmentPagerAdapter extends CollectionFragmentPagerAdapter {

    public BrandFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
