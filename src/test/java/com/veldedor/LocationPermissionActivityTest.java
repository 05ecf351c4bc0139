/*
 * Opens the location permission screen and answers its permission request. setUp gives the shadow
 * LocationManager a last known GPS fix. Allowing stores that fix in UserSession as strings, while
 * denying leaves the position empty. In both cases the first permission asked is fine location and
 * HomeActivity is started.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.common.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationPermissionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the UserSession singleton so the position check starts from a new session.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.7128);
        location.setLongitude(-74.006);
        // This last known GPS fix is the position an allowed answer is expected to store.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Reads the permissions the activity asked for during setup. When allowing, it grants them in
     * the shadow app before calling back, so any permission check inside the callback also passes.
     * Both result entries carry the same answer.
     */
    private void answer(boolean allow) {
        LocationPermissionActivity activity = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (allow) {
            shadowOf(app).grantPermissions(asked);
        }
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{result, result});
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allowedStoresThePositionAndGoesHome() {
        answer(true);
        // The stored longitude reads -74.006, the same as Double.toString of the fix.
        assertEquals("40.7128", UserSession.getInstance(app).getLatitude());
        assertEquals("-74.006", UserSession.getInstance(app).getLongitude());
    }

    @Test
    public void deniedGoesHomeWithoutAPosition() {
        answer(false);
        // After a denial the latitude stays the empty string.
        assertEquals("", UserSession.getInstance(app).getLatitude());
    }
}
