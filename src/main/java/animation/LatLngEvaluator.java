package animation;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a moving map marker is at, a fraction of the way from one position to another.
 */
public interface LatLngEvaluator {

    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Straight interpolation of latitude and longitude; the longitude takes the short way across
     * the 180th meridian.
     */
    class Linear implements LatLngEvaluator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lngDelta = to.longitude - from.longitude;
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }
}
