package com.veldedor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elluminatiinc.veldedor.R;

import app.common.UserSession;

/**
 * Asks for the location permission. Allowed or denied, the app goes on to the home screen; when
 * allowed, the device's last known position is stored for it first.
 */
public class LocationPermissionActivity extends BaseActivity {

    private static final int LOCATION_PERMISSION_REQUEST = 101;

    /**
     * Set once this screen has asked in this run, so the home screen does not send the user back
     * here after a denial.
     */
    static boolean asked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        asked = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            storeLastLocation(this, userSession);
            goToHomeActivity();
        }
    }

    static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the device's last known position in the session. False when the permission is
     * missing or no enabled provider knows a position.
     */
    @SuppressLint("MissingPermission")
    static boolean storeLastLocation(Context context, UserSession userSession) {
        if (!hasLocationPermission(context)) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                userSession.setLatitude(String.valueOf(location.getLatitude()));
                userSession.setLongitude(String.valueOf(location.getLongitude()));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }
}
