/*
 * Hosts two child fragments in R.id.content, a shop list and a map, and switches between them with
 * two tab TextViews. Only one child is visible at a time. Each child is created and added on its
 * first selection, then only shown or hidden, so its state survives tab switches. On view
 * creation, children already held by the child FragmentManager are found by tag and hidden, and
 * then the map tab is selected. An Integer event from EventBus switches to the list tab.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fandianduoduo.R;

import de.greenrobot.event.EventBus;

public class FDMapFragment extends Fragment implements View.OnClickListener {
	private TextView tv_commercial_list, tv_map;
	private Context mContext;
	private FragmentManager mFragmentManager;
	private FDMapCommercialListFragment mFdMapCommercialListFragment;
	private FDMapMapFragment mFdMapMapFragment;
	private View view;
	/**
	 * Holds the child shown now, so hideFragments knows what to hide before the next one is shown;
	 * it is null before the first selection.
	 */
	private Fragment mLastShowFragment = null;
	public static String FRAGMENT_TAG = FDMapFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fd_fragment_map, null);
		mContext = getActivity();
		// Registering here lets onEventMainThread receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		mFragmentManager = getChildFragmentManager();
		// After the fragment is recreated, the child manager may already hold both children.
		// Binding the fields to them here stops setTabSelection from adding a second copy under
		// the same tag, and hiding them leaves only the selected child visible.
		hideAllFragments();
		initViews();
		// Index 1 makes the map the default tab.
		setTabSelection(1);
		return view;
	}

	/**
	 * The tag strings must match the ones used by the add calls in setTabSelection, or restored
	 * children will not be found.
	 */
	private void hideAllFragments() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment fragment = mFragmentManager
				.findFragmentByTag("mFdMapCommercialListFragment");
		if (fragment != null) {
			mFdMapCommercialListFragment = (FDMapCommercialListFragment) fragment;
			transaction.hide(mFdMapCommercialListFragment);
		}
		fragment = mFragmentManager.findFragmentByTag("mFdMapMapFragment");
		if (fragment != null) {
			mFdMapMapFragment = (FDMapMapFragment) fragment;
			transaction.hide(mFdMapMapFragment);
		}
		transaction.commit();
	}

	/**
	 * Runs in its own transaction, committed before setTabSelection starts its transaction; the
	 * false visibility hint tells the outgoing child it is off screen.
	 */
	private void hideFragments() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (mLastShowFragment != null) {
			mLastShowFragment.setUserVisibleHint(false);
			transaction.hide(mLastShowFragment);
		}
		transaction.commit();
	}

	/**
	 * Index 0 selects the list and 1 the map. Any other index still hides the current child but
	 * shows nothing and leaves the colours unchanged.
	 */
	private void setTabSelection(int index) {
		hideFragments();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		switch (index) {
		case 0:
			// The selected tab gets a white background with jet_black text; the other tab gets
			// yellow with white text.
			tv_commercial_list.setTextColor(mContext.getResources().getColor(
					R.color.jet_black));
			tv_commercial_list.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			tv_map.setBackgroundColor(mContext.getResources().getColor(
					R.color.yellow));
			tv_map.setTextColor(mContext.getResources().getColor(R.color.white));
			// The first selection adds the child with its tag; later selections show the same
			// instance and restore its visibility hint.
			if (mFdMapCommercialListFragment == null) {
				mFdMapCommercialListFragment = new FDMapCommercialListFragment();
				transaction.add(R.id.content, mFdMapCommercialListFragment,
						"mFdMapCommercialListFragment");
			} else {
				mFdMapCommercialListFragment.setUserVisibleHint(true);
				transaction.show(mFdMapCommercialListFragment);
			}
			// Recorded so the next tab switch hides this child.
			mLastShowFragment = mFdMapCommercialListFragment;
			break;
		case 1:
			tv_commercial_list.setTextColor(mContext.getResources().getColor(
					R.color.white));
			tv_commercial_list.setBackgroundColor(mContext.getResources()
					.getColor(R.color.yellow));
			tv_map.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			tv_map.setTextColor(mContext.getResources().getColor(
					R.color.jet_black));
			if (mFdMapMapFragment == null) {
				mFdMapMapFragment = new FDMapMapFragment();
				transaction.add(R.id.content, mFdMapMapFragment, "mFdMapMapFragment");
			} else {
				mFdMapMapFragment.setUserVisibleHint(true);
				transaction.show(mFdMapMapFragment);
			}
			mLastShowFragment = mFdMapMapFragment;
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void initViews() {
		tv_commercial_list = (TextView) view
				.findViewById(R.id.tv_commercial_list);
		tv_map = (TextView) view.findViewById(R.id.tv_map);
		tv_commercial_list.setOnClickListener(this);
		tv_map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commercial_list:
			setTabSelection(0);
			break;
		case R.id.tv_map:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any Integer posted to the default EventBus switches to the list tab, whatever its value. The
	 * onEventMainThread name makes EventBus deliver it on the main thread.
	 */
	public void onEventMainThread(Integer page_position) {
		setTabSelection(0);
	}
}
