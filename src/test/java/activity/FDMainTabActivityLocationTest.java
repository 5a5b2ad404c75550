/*
 * Checks that the main tabs read the device's last GPS fix only once the location permission is
 * granted and store it as floats. It then checks that the shop grid and a shop page show the
 * server's distances from that fix. The same activity asks for location updates, and these must be
 * gone once it is destroyed.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import com.fandianduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import support.AppTestSupport;
import util.SPUtils;

/** The device's last fix reaches the shop requests, and the server's distances the screens. */
@RunWith(RobolectricTestRunner.class)
public class FDMainTabActivityLocationTest {

	@Test
	public void lastKnownFixIsStoredAndSentWithShopRequests() throws Exception {
		AppTestSupport.startServer(false);
		AppTestSupport.loginAsDemo();
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's location shadow supplies the fix.
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5117); // at Covent Arcade
		fix.setLongitude(-0.124);
		// Enabling GPS and setting its last location give the screen a fix to read.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// without the permission no position is read
		AppTestSupport.open(FDMainTabActivity.class, new Intent());
		// Still the default 0: without ACCESS_FINE_LOCATION the screen stores no latitude.
		assertEquals(0f, (Float) SPUtils.get(app, "latitude", 0f), 0);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Built with a controller, not the helper, so the test can drive this instance through
		// pause, stop and destroy at the end.
		ActivityController<FDMainTabActivity> controller = Robolectric.buildActivity(FDMainTabActivity.class, new Intent()).setup();
		FDMainTabActivity main = controller.get();
		// Stored as floats: 51.5117 and -0.124 read back exactly at float precision, hence the
		// delta of 0.
		assertEquals(51.5117f, (Float) SPUtils.get(app, "latitude", 0f), 0);
		assertEquals(-0.124f, (Float) SPUtils.get(app, "longitude", 0f), 0);
		GridView shops = main.findViewById(R.id.rec_commercial);
		// Waits until the grid's texts list three shops in this order with their distances from
		// the fix, 0.00 km for the shop at the fix itself.
		AppTestSupport.waitFor("the shops' distances", () -> AppTestSupport.visibleTexts(shops)
				.matches("Regent Row Outlet .* 1.31 km \\| Covent Arcade .* 0.00 km \\| Oxfordshire Village .* 82.75 km \\|"));

		// Shop 11's page shows 1.31 km for the stored fix.
		FDCommercialPageActivity page = FDCommercialPageActivityTest.openShop(11);
		assertEquals("1.31 km", AppTestSupport.text(page, R.id.distance1));

		// the updates asked for last until the screen is destroyed
		assertFalse(locations.getRequestLocationUpdateListeners().isEmpty());
		// Destroying the activity removes every listener it registered.
		controller.pause().stop().destroy();
		assertEquals(0, locations.getRequestLocationUpdateListeners().size());
	}
}
