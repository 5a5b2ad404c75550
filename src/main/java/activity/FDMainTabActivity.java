/*
 * Hosts the app's five main tabs and keeps the device location saved in SPUtils. Tab-bar clicks,
 * MainTabSelectedEvent posts on EventBus and a "tab" intent extra all end in setTabSelection,
 * which resets the tab bar, hides the last shown fragment and adds or shows the chosen one,
 * creating each lazily under a fixed tag. Location comes from a GoogleApiClient fused-location
 * client when Google Play services are available, otherwise from LocationManager listeners on the
 * enabled providers. Both paths write latitude and longitude to SPUtils. The Google client is
 * built in onCreate, connected in onStart, and disconnected in onStop or after its first location
 * update.
 */
package activity;

import EventBusEvent.MainTabSelectedEvent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fandianduoduo.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.joanzapata.iconify.IconDrawable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import font.CustomFontIcons;

import fragment.FDBrandFragment;
import fragment.FDCollectionFragment;
import fragment.FDCommercialFragment;
import fragment.FDMapFragment;
import fragment.FDOrderFragment;

import java.util.ArrayList;
import java.util.List;

import util.SPUtils;

/**
 * 主窗口 控制主页碎片变化
 *
 */
@SuppressLint("ResourceAsColor")
public class FDMainTabActivity extends FDBaseFragmentActivity implements LocationListener,View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener  {
	private static String TAG = FDMainTabActivity.class.getSimpleName();
	private RelativeLayout tab_commercial;
	private RelativeLayout tab_brand;
	private RelativeLayout tab_collection;
	private RelativeLayout tab_map;
	private RelativeLayout tab_order;//订单
	private FragmentManager mFragmentManager;//fragment管理器
	private ImageView tab_comercial_img;
	private ImageView tab_brand_img;
	private ImageView tab_map_img;
	private ImageView tab_collection_img;
  	private ImageView tab_order_img;
  	private LinearLayout mMapLayout;
	/**
	 * setTabSelection sets this to the fragment it showed most recently; hideFragments hides only
	 * this one, so every switch must update it.
	 */
	private Fragment mLastShowFragment = null;
	private FDCommercialFragment mCommercialFragment;
	private FDBrandFragment mBrandFragment;
	private FDMapFragment mMapFragment;
	private FDCollectionFragment mCollectionFragment;
  	private FDOrderFragment mOrderFragment;
	/**
	 * Last fix from the location callbacks, narrowed to float before being saved.
	 */
	private float latitude;
	private float longitude;

    /**
     * Built only when Play services are available; every use outside its own callbacks is guarded
     * by isGooglePlayService.
     */
    private GoogleApiClient client;
	private LocationManager manager;
	/** The listeners getLocationNogoogle registers; onDestroy removes them. */
	private final List<android.location.LocationListener> mLocationListeners = new ArrayList<android.location.LocationListener>();
	private Location location;
    /**
     * Created with the client by createLocationRequest, so it exists before startLocationUpdates
     * passes it to the fused API.
     */
    private LocationRequest mLocationRequest;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fd_activity_maintab);
		// Lets the Umeng update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

        // With Play services this only builds the client; the connection, and so the first fix,
        // starts in onStart.
        getLatLon();

		//注册消息总线
		EventBus.getDefault().register(this);
		//获得Fragment的管理者
		mFragmentManager = getSupportFragmentManager();
		// Must run before setTabSelection(0): after recreation the manager has already restored
		// the tagged fragments, and this binds the fields to them so they are shown instead of
		// added a second time.
		hideAllFragments();
	    initView();
		//默认显示商家页面
		setTabSelection(0);
	}


	private void selectTabFromComDePage () {
	}

	@Override
	protected void onResume() {

		// The extra is read on every resume and onNewIntent replaces the intent, so the latest
		// launch decides: 3 opens the collection tab, 8 opens it and calls setCurrentItem(1), any
		// other value leaves the current tab.
		int tab = getIntent().getIntExtra("tab", 0);

		if (tab == 3) {
          setTabSelection(tab);
	    } else if (tab == 8) {
			setTabSelection(3);
			// Applies the add or show for mCollectionFragment before setCurrentItem is called on
			// it.
			mFragmentManager.executePendingTransactions();
			mCollectionFragment.setCurrentItem(1);
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without this, getIntent in onResume would keep returning the intent that first created
        // the activity.
        setIntent(intent);//把新的intent设置进去
	}
	//隐藏所有的碎片
	private void hideAllFragments() {
		// 开启修改状态
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		// Activity重建后，找回已存在的fragment并隐藏
		Fragment commercialFragment = mFragmentManager.findFragmentByTag("mCommercialFragment");
		// Each tag here must match the one setTabSelection adds the fragment under, or a restored
		// fragment is not found and is never hidden.
		if (commercialFragment != null) {
			mCommercialFragment = (FDCommercialFragment) commercialFragment;
            transaction.hide(mCommercialFragment);
        }

		Fragment brandFragment = mFragmentManager.findFragmentByTag("mBrandFragment");
		if (brandFragment != null) {
			mBrandFragment = (FDBrandFragment) brandFragment;
            transaction.hide(mBrandFragment);
        }
		Fragment mapFragment = mFragmentManager.findFragmentByTag("mMapFragment");
		if (mapFragment != null) {
			mMapFragment = (FDMapFragment) mapFragment;
            transaction.hide(mMapFragment);
        }
		Fragment collectionFragment = mFragmentManager.findFragmentByTag("mCollectionFragment");
		if (collectionFragment != null) {
			mCollectionFragment = (FDCollectionFragment) collectionFragment;
            transaction.hide(mCollectionFragment);
        }
        Fragment orderFragment = mFragmentManager.findFragmentByTag("mOrderFragment");
        if (orderFragment != null) {
            mOrderFragment = (FDOrderFragment) orderFragment;
            transaction.hide(mOrderFragment);
        }

		// 提交更改
		transaction.commit();
	}

	private void initView() {
		tab_commercial = (RelativeLayout) findViewById(R.id.tab_commercial);
		tab_brand = (RelativeLayout) findViewById(R.id.tab_brand);
		tab_collection = (RelativeLayout) findViewById(R.id.tab_collection);
		tab_map = (RelativeLayout) findViewById(R.id.tab_map);
        tab_order = (RelativeLayout) findViewById(R.id.tab_order);
        tab_comercial_img = (ImageView) findViewById(R.id.tab_commercial_img);
		tab_brand_img = (ImageView) findViewById(R.id.tab_brand_img);
		tab_map_img = (ImageView) findViewById(R.id.tab_map_img);
		tab_collection_img = (ImageView) findViewById(R.id.tab_collection_img);
        tab_order_img=(ImageView) findViewById(R.id.tab_order_img);
		// Only the map icon is set here; recoverTab leaves the map tab out and its case in
		// setTabSelection sets no highlight, so this white icon stays.
		tab_map_img.setImageDrawable(new IconDrawable(this,
				CustomFontIcons.icon_rebatemap).colorRes(R.color.white));

		tab_map.setOnClickListener(this);
		tab_commercial.setOnClickListener(this);
		tab_collection.setOnClickListener(this);
		tab_brand.setOnClickListener(this);
		tab_order.setOnClickListener(this);
	}
	@SuppressLint("ResourceAsColor")
	private void recoverTab(){
		// Returns four tabs to the unselected background and white font icons; the map tab is not
		// touched.
		tab_commercial.setBackgroundResource(R.drawable.tab_bg_selector);
		tab_brand.setBackgroundResource(R.drawable.tab_bg_selector);
		tab_collection.setBackgroundResource(R.drawable.tab_bg_selector);
        tab_order.setBackgroundResource(R.drawable.tab_bg_selector);
        tab_comercial_img.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_home).colorRes(R.color.white));
		tab_brand_img.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_brand).colorRes(R.color.white));
		tab_collection_img.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_like1).colorRes(R.color.white));
        tab_order_img.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_order).colorRes(R.color.white));
	}

	private void hideFragments(){
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		if (mLastShowFragment != null) {
			// The hidden fragment also gets setUserVisibleHint(false), the counterpart of the true
			// each reused fragment gets when shown again.
			mLastShowFragment.setUserVisibleHint(false);
			transaction.hide(mLastShowFragment);
		}
		// 提交事务
		transaction.commit();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0代表商家，1代表品牌，2代表地图，3代表收藏，4代表订单。
	 */
	private void setTabSelection(int index) {
		               // 每次选中之前先清除掉上次的选中状态
		              recoverTab();
		             // 每次选中之前先隐藏上次显示的fragment
		             hideFragments();

		// A second transaction, committed after the hide; indexes 0 to 4 follow the tab order, and
		// any other index adds nothing, though the bar has already been reset and the last
		// fragment hidden.
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		switch (index) {
		case 0:
			// 当点击了商家tab时，改变控件的背景和图片
			recoverTab();
			tab_commercial.setBackgroundResource(R.drawable.bg_black);
			tab_comercial_img.setImageResource(R.drawable.main_commercial_pressed);
			if (mCommercialFragment == null) {
				// 如果mCommercialFragment为空，则创建一个并添加到界面上
				mCommercialFragment = new FDCommercialFragment();
				// The tag is what hideAllFragments searches for after recreation; each case uses
				// its field name as the tag.
				transaction.add(R.id.content, mCommercialFragment,"mCommercialFragment");

			} else {
				// 如果mCommercialFragment不为空，则直接将它显示出来
				mCommercialFragment.setUserVisibleHint(true);
				transaction.show(mCommercialFragment);
			}
			mLastShowFragment = mCommercialFragment;
			break;
		case 1:
			// 当点击了品牌tab时，改变控件的背景和图片
			recoverTab();
			tab_brand.setBackgroundResource(R.drawable.bg_black);
			tab_brand_img.setImageResource(R.drawable.main_brand_pressed);
			if (mBrandFragment == null) {
				// 如果mBrandFragment为空，则创建一个并添加到界面上
				mBrandFragment = new FDBrandFragment();
				transaction.add(R.id.content, mBrandFragment,"mBrandFragment");
			} else {
				// 如果mBrandFragment不为空，则刷新并直接将它显示出来
				mBrandFragment.refresh();
				mBrandFragment.setUserVisibleHint(true);
				transaction.show(mBrandFragment);
			}
			mLastShowFragment = mBrandFragment;
			break;
		case 2:
			// 当点击了地图tab时
			recoverTab();
			if (mMapFragment == null) {
				// 如果mMapFragment为空，则创建一个并添加到界面上
				mMapFragment = new FDMapFragment();
				transaction.add(R.id.content, mMapFragment,"mMapFragment");
			} else {
				// 如果mMapFragment不为空，则直接将它显示出来
				mMapFragment.setUserVisibleHint(true);
				transaction.show(mMapFragment);
			}
			mLastShowFragment = mMapFragment;
			break;
		case 3:
			// 当点击了收藏tab时，改变控件的背景和图片
			recoverTab();
			tab_collection.setBackgroundResource(R.drawable.bg_black);
			tab_collection_img.setImageResource(R.drawable.main_collection_pressed);
			if (mCollectionFragment == null) {
				// 如果mCollectionFragment为空，则创建一个并添加到界面上
				mCollectionFragment = new FDCollectionFragment();
				transaction.add(R.id.content, mCollectionFragment,"mCollectionFragment");
			} else {
				// 如果mCollectionFragment不为空，则刷新并直接将它显示出来
				mCollectionFragment.refresh();
				mCollectionFragment.setUserVisibleHint(true);
				transaction.show(mCollectionFragment);
			}
			mLastShowFragment = mCollectionFragment;
			break;
        case 4:
            // 当点击了订单tab时，改变控件的背景和图片
            recoverTab();
            tab_order.setBackgroundResource(R.drawable.bg_black);
            tab_order_img.setImageResource(R.drawable.main_order_pressed);
            if (mOrderFragment == null) {
                // 如果mOrderFragment为空，则创建一个并添加到界面上
                mOrderFragment = new FDOrderFragment();
                transaction.add(R.id.content, mOrderFragment,"mOrderFragment");
            } else {
                // 如果mOrderFragment不为空，则直接将它显示出来
                mOrderFragment.setUserVisibleHint(true);
                transaction.show(mOrderFragment);
            }
            mLastShowFragment = mOrderFragment;
            break;

		}
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the home screen instead of finishing, so the tabs stay as they were;
		// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		getApplicationContext().startActivity(intent);
	}

	//注销消息总线
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes each listener getLocationNogoogle registered so no LocationManager update
		// reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		for (android.location.LocationListener listener : mLocationListeners) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		}

	}

	/**
	 * EventBus delivers each MainTabSelectedEvent on the main thread; its tab number goes straight
	 * to setTabSelection, and the transactions are applied at once.
	 */
	public void onEventMainThread(MainTabSelectedEvent event) {
		setTabSelection(event.getTab());
		mFragmentManager.executePendingTransactions();
	}

	/**
	 * Maps each tab-bar id to its setTabSelection index: commercial 0, brand 1, map 2, collection
	 * 3, order 4.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_commercial:
			recoverTab();
			setTabSelection(0);
			break;
		case R.id.tab_brand:
			recoverTab();
			setTabSelection(1);
			break;
		case R.id.tab_map:
			recoverTab();
			setTabSelection(2);
			break;
		case R.id.tab_collection:
			recoverTab();
			setTabSelection(3);
			break;
        case R.id.tab_order:
            recoverTab();
            setTabSelection(4);
            break;
		}
	}

    @Override
    public void onStart() {

        super.onStart();

        // Connects only when not already connected; a successful connection calls onConnected
        // below.
        if (isGooglePlayService()){

            if (!client.isConnected()){
                client.connect();
            }
        }
    }
    @Override
    public void onStop() {

        super.onStop();

        if (isGooglePlayService()) {
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Fused updates are removed on every pause; MobclickAgent.onPause pairs with the
        // MobclickAgent.onResume call in onResume.
        stopLocationUpdates();

        MobclickAgent.onPause(this);
    }
    public boolean isGooglePlayService() {
        // Any status other than SUCCESS, such as services missing or needing an update, selects
        // the LocationManager path.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    public void getLocationNogoogle() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Passing true returns only enabled providers, so an empty list registers nothing and
        // saves no location.
        List<String> providers = locationManager.getProviders(true);

        for (String provider : providers) {

            // 没有定位权限时不再请求
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The permission check does not depend on the provider, so without permission the
                // loop ends on its first pass and no listener is registered.
                break;
            }

            android.location.LocationListener listener = new android.location.LocationListener() {

                /**
                 * 位置信息变化时触发
                 */
                public void onLocationChanged(Location location) {

                    if (location != null) {
                        latitude = (float) location.getLatitude();
                        longitude = (float) location.getLongitude();
                        SPUtils.put(mContext , "latitude",latitude);
                        SPUtils.put(mContext,"longitude",longitude);
                    }
                }
                /**
                 * GPS状态变化时触发
                 */
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }


                public void onProviderEnabled(String provider) {

                }


                public void onProviderDisabled(String provider) {

                }

            };
            // Kept so onDestroy can remove it; one listener is added per enabled provider.
            mLocationListeners.add(listener);
            // Asks for updates no more often than every 1000 ms, with a minimum distance of 0
            // metres.
            locationManager.requestLocationUpdates(provider, 1000, 0, listener);
            // The cached fix is saved at once, before any update arrives; with several providers,
            // the last one in the list that has a fix is the one left in SPUtils.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = (float) location.getLatitude();
                longitude = (float) location.getLongitude();
                SPUtils.put(mContext , "latitude",latitude);
                SPUtils.put(mContext , "longitude",longitude);
            }
        }
    }

    public void getLatLon(){

        if (isGooglePlayService()) {

            buildGoogleApiClient();
        }else {

            getLocationNogoogle();
        }
    }

    /**
     * Registers this activity for connection and failure callbacks on the LocationServices API,
     * and builds the request so startLocationUpdates has it once connected.
     */
    protected synchronized void buildGoogleApiClient() {
        client = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void stopLocationUpdates() {

        if (isGooglePlayService()) {
            // It is a good practice to remove location requests when the activity is in a paused or stopped state. Doing so helps battery performance and is especially recommended in applications that request frequent location updates.
            if (client.isConnected()){
                // Passing this activity removes the listener that startLocationUpdates registered.
                LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            }
        }
    }


    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(1000);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(500);
        // Low-power priority trades accuracy for battery use.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }
    @Override
    public void onConnected(Bundle connectionHint) {

        // Without a location permission the fused API throws, so nothing is read or requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 首先获得最新的location信息，试图获得一个相对精确的位置信息
        location = LocationServices.FusedLocationApi.getLastLocation(client);
        if (location != null) {

            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();

            SPUtils.put(mContext , "latitude" , latitude);
            SPUtils.put(mContext , "longitude" , longitude);

        }
        else {
            // No cached fix, so updates are requested; onLocationChanged stops them after the
            // first one arrives.
            startLocationUpdates();
        }

    }
    /**
     * 开启定位更新的动作
     */
    protected void startLocationUpdates() {

        if (isGooglePlayService()) {
          if (client.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(client, mLocationRequest, this);
          }
        }
    }
    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected; onConnected runs again when it comes back.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures are only logged with their error code; no location is obtained on this path.
        Log.d("test", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * 收到位置更新后停止更新，并保存经纬度
     */
    @Override
    public void onLocationChanged(Location location) {

        // 拿到位置信息后停止位置更新
        stopLocationUpdates();
        // Disconnecting after the first fix makes each connection a one-time lookup; onStart
        // reconnects on the next start, and onConnected reads a fresh location.
        if (isGooglePlayService()) {
          if (client.isConnected()) {
            client.disconnect();
          }
        }
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();

        SPUtils.put(mContext , "latitude" , latitude);
        SPUtils.put(mContext , "longitude" , longitude);
    }
}
