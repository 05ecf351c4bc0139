package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback (the Maps SDK is not on the class path). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
