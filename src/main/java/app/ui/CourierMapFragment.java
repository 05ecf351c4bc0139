/*
 * Shows a bottom sheet with a map. The map plots the addresses passed in the arguments as numbered
 * markers and draws a route taken from the host activity. onCreate reads the address list and the
 * route choice, and onViewCreated starts the map view and asks for the map. onMapReady then fits
 * the camera, adds the markers and draws the route, in that order. Each fragment lifecycle
 * callback is forwarded to the map view, and because the sheet is made non-cancelable and
 * non-draggable, the close button is the way out.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.veldedor.CreateCourierOrderActivity;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Addresses;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import app.maps.ui.MarkerIconGenerator;

public class CourierMapFragment extends BottomSheetDialogFragment implements OnMapReadyCallback, View.OnClickListener {
    private GoogleMap map;
    private AppCompatImageView closeButton;
    /**
     * Set only when the host is a CreateCourierOrderActivity; while it is null, drawRoute draws
     * nothing.
     */
    private CreateCourierOrderActivity courierActivity;
    /**
     * Kept so that a later drawRoute call can remove the previously drawn line before adding a new
     * one.
     */
    private Polyline routePolyline;
    private CustomEventMapView mapView;
    /**
     * Read from the "bundle" boolean argument; when true, drawRoute prefers the host's secondary
     * route over the primary one.
     */
    private boolean useSecondaryLocation;
    private Activity hostActivity;
    /**
     * Filled once in onCreate; each entry's location list is read as latitude at index 0 and
     * longitude at index 1.
     */
    private final ArrayList<Addresses> addresses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // hostActivity is taken for any host, but the courier-specific cast happens only when the
        // type matches, so other hosts still get markers and camera fitting without a route.
        if (getActivity() instanceof CreateCourierOrderActivity) {
            courierActivity = (CreateCourierOrderActivity) getActivity();
        }
        // Without arguments the list stays empty, and onMapReady then skips the camera fit, the
        // markers and the route.
        if (getArguments() != null) {
            this.addresses.addAll(getArguments().getParcelableArrayList("address"));
            this.useSecondaryLocation = getArguments().getBoolean("bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courier_map_location, container, false);
        mapView = view.findViewById(R.id.mapView);
        closeButton = view.findViewById(R.id.ivClose);

        return view;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            // Together with the non-draggable, expanded behavior, this keeps back press and
            // outside touches from closing the sheet, leaving onClick's dismiss as the exit.
            setCancelable(false);
            behavior.setDraggable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // mapView was assigned in onCreateView, which runs before this; the saved state reaches
        // the map view before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each forwarding callback checks for null because mapView is only assigned in
        // onCreateView.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        configureMap();

        if (!addresses.isEmpty()) {
            ArrayList<LatLng> latLngList = new ArrayList<>();

            for (Addresses address : addresses) {
                // The first value becomes latitude and the second longitude, so a location of
                // [12.97, 77.59] gives LatLng(12.97, 77.59).
                LatLng latLng = new LatLng(address.getLocation().get(0), address.getLocation().get(1));
                latLngList.add(latLng);
            }

            // fit the camera to all locations
            zoomToBounds(latLngList);
            // add markers to the map
            addMarkers(latLngList);
            // draw the route
            drawRoute();
        }
    }

    private void drawRoute() {
        // The old line is removed only when a host route source exists; on the first call
        // routePolyline is still null and this is skipped.
        if (null != courierActivity && null != routePolyline) {
            routePolyline.remove();
        }

        if (null == courierActivity) {
            return;
        }

        PolylineOptions route;
        // Chooses the secondary route if it was requested and exists, otherwise the primary route,
        // otherwise nothing is added.
        if (useSecondaryLocation && null != courierActivity.secondaryRoute) {
            route = courierActivity.secondaryRoute;
        } else if (null != courierActivity.primaryRoute) {
            route = courierActivity.primaryRoute;
        } else {
            return;
        }

        // The host's PolylineOptions are added unchanged, so the points and style the host set are
        // what gets drawn.
        routePolyline = map.addPolyline(route);
    }

    private void zoomToBounds(ArrayList<LatLng> points) {
        // Any exception during the fit is printed and the camera stays where it was.
        try {
            // Padding is reset so that the fit below uses only its own padding argument.
            map.setPadding(0, 0, 0, 0);
            int markerCount = points.size();
            CameraUpdate cameraScroll = null;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < markerCount; i++) {
                builder.include(points.get(i));
            }
            // The bounds cover every point and are fitted into a viewport the size of the whole
            // display, not of the map view, with map_padding pixels kept on each side.
            int padding = (int) hostActivity.getResources().getDimension(R.dimen.map_padding);
            DisplayMetrics metrics = new DisplayMetrics();
            hostActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            LatLngBounds bounds = builder.build();
            cameraScroll = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

            map.moveCamera(cameraScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add markers to the map
     *
     * @param points Coordinates of locations to be added
     */
    private void addMarkers(ArrayList<LatLng> points) {
        for (int i = 0; i < points.size(); i++) {
            // Labels are 1-based by list position, so the third address gets marker "3".
            LatLng point = new LatLng(points.get(i).latitude, points.get(i).longitude);
            String label = String.valueOf(i + 1);
            addMarker(point, label);
        }
    }

    /**
     * Add a marker to the map
     *
     * @param latLng Latitude and longitude of the addition
     * @param label  Label for the marker
     */
    protected void addMarker(LatLng latLng, String label) {
        // Each marker gets its own bitmap rendered from the label layout.
        Bitmap markerBitmap = createMarkerBitmap(label);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon);
        map.addMarker(markerOptions);
    }

    /**
     * Create a custom map marker
     *
     * @param text Displayed text in the marker
     * @return Custom marker icon
     */
    public Bitmap createMarkerBitmap(String text) {
        // A new generator and a freshly inflated marker layout are made on every call, so labels
        // never share a view. The text is set before the view is handed over, and makeIcon returns
        // the rendered bitmap.
        MarkerIconGenerator iconFactory = new MarkerIconGenerator(hostActivity);
        View markerView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_custom_marker, null);
        CustomFontTextViewTitle markerTextView = markerView.findViewById(R.id.tvLabel);
        markerTextView.setText(text);
        iconFactory.setContentView(markerView);
        iconFactory.setBackground(null);
        return iconFactory.makeIcon();
    }

    /**
     * Configure the map with default settings
     */
    @SuppressLint("PotentialBehaviorOverride")
    private void configureMap() {
        // Zoom buttons are turned on, the map toolbar is turned off, and terrain tiles are used.
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the close icon registers this listener, so any other id is ignored.
        if (i == R.id.ivClose) {
            dismiss();
        }
    }
}
