package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line the map holds until it is removed (the Maps SDK is
 * not on the class path).
 */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    /**
     * @param owner the map's line list, which this line leaves on {@link #remove()}
     */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
