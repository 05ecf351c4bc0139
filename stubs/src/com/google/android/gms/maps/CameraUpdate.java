package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate: a camera move, worked out against the map it is
 * applied to (the Maps SDK is not on the class path).
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /**
     * @param width  map width less its padding, in pixels
     * @param height map height less its padding, in pixels
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
