/*
 * Shows one order's provider inside a full-height bottom sheet with a map, in one of two modes
 * chosen by the host activity's isFromHistory flag. For an active order, onStart starts a
 * single-thread scheduler that every 5 seconds posts a message to a Handler bound to the looper
 * that ran onActivityCreated; the handler calls the provider-location endpoint, and each reply
 * moves the provider marker, adds the drop marker, grows routePoints and turns the camera. For a
 * history order, the sheet shows summary time, distance and address and a fixed drop marker, and
 * no polling runs. Fields set in onActivityCreated and onMapReady (map, handler, routePoints,
 * order data) are shared by the polling path, so the lifecycle order must hold before the first
 * reply.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldedor.OrderDetailActivity;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.ProviderLocationResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import animation.LatLngEvaluator;
import app.api.response.ApiClient;
import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;
import app.common.VoiceCallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>ProviderTrackFragment </h1>
 * <p>The {@link ProviderTrackFragment} class use to show the tracking view of order</p>
 */
public class ProviderTrackFragment extends BottomSheetDialogFragment implements OnMapReadyCallback, View.OnClickListener {
    private ImageView profileImage, callButton, targetLocationButton;
    private TextView providerName, estTime, address;
    private ActiveOrderResponse activeOrder;
    private Order order;
    /**
     * Created fresh by each startTracking call, because a shut-down executor cannot be restarted;
     * only stopTracking shuts it down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Bound to the looper of the thread that ran initHandler, so fetches start there rather than
     * on the scheduler's worker thread.
     */
    private Handler handler;
    /**
     * Holds every provider fix plus the drop location from each reply, so the drop point repeats;
     * duplicates do not change the fitted bounds.
     */
    private ArrayList<LatLng> routePoints;
    private GoogleMap map;
    private Marker providerMarker, dropMarker;
    private OrderDetailActivity activity;
    private Group historyGroup, activeOrderGroup;
    private TextView timeView, distanceView;
    private LatLng destinationLatLng;
    /**
     * Stays false while a 3-second camera animation runs, so replies that arrive meanwhile do not
     * start a second camera move.
     */
    private boolean cameraIdle = true;
    /**
     * True only between startTracking and stopTracking; it keeps repeated starts from creating
     * more than one scheduler.
     */
    public boolean tracking;
    private CustomEventMapView mapView;

    private void initHandler() {
        // Every message triggers exactly one fetch, whatever its content; Looper.myLooper() ties
        // the handler to the current thread's looper.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                fetchProviderLocation();
            }
        };
    }

    /**
     * Needs activeOrder and order, which are set only by the active branch of updateOrderView, so
     * this path is valid only for active orders.
     */
    private void fetchProviderLocation() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("provider_id", activeOrder.getProviderId());
        params.put("server_token", activity.userSession.getServerToken());
        params.put("user_id", activity.userSession.getUserId());
        params.put("order_id", order.getId());
        ApiClient.getClient().create(ApiInterface.class).getProviderLocation(params).enqueue(new Callback<ProviderLocationResponse>() {

            @Override
            public void onResponse(
                    Call<ProviderLocationResponse> call,
                    Response<ProviderLocationResponse> response) {
                // A reply that comes after the sheet was closed has no map or resources to show it on.
                if (isAdded() && activity.responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // A missing or empty location list skips the update; otherwise index 0 is
                        // read as latitude and index 1 as longitude.
                        if (response.body().getProviderLocation() != null &&
                                !response.body().getProviderLocation().isEmpty()) {
                            float bearingAngle = (float) response.body().getBearing();
                            LatLng latLng = new LatLng(response.body().getProviderLocation().get(0), response.body().getProviderLocation().get(1));

                            // destinationLatLng comes from updateOrderView; when it is null,
                            // updateMarkers skips the drop marker.
                            updateMarkers(latLng, destinationLatLng, response.body().getMapPinImageUrl());
                            moveCamera(bearingAngle, latLng);
                        }
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProviderLocationResponse> call, Throwable t) {
                // A network failure only dismisses the progress indicator; the scheduler keeps
                // running, so the next attempt follows 5 seconds later.
                AppUtils.dismissProgress();
            }
        });
    }

    private void onAlertLeftClick(View v) {
        dismiss();
    }

    /**
     * Runs on the scheduler thread and touches no views or network itself; it only posts an empty
     * message so the fetch runs on the handler's looper.
     */
    private void requestLocationUpdate() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The map view gets this fragment's lifecycle events forwarded by hand, and onCreate for
        // it is called in onActivityCreated.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Only looks up views and wires the close button; the other listeners, the map and the data
     * are set up later in onActivityCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_provider_track, container, false);

        profileImage = view.findViewById(R.id.ivRegisterProfileImage);
        callButton = view.findViewById(R.id.ivCallProvider);
        providerName = view.findViewById(R.id.tvProviderName);
        estTime = view.findViewById(R.id.tvOrderEstTime);
        address = view.findViewById(R.id.tvAddress);
        mapView = view.findViewById(R.id.customEventMapView);
        targetLocationButton = view.findViewById(R.id.ivTargetLocation);
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onAlertLeftClick);
        historyGroup = view.findViewById(R.id.groupHistory);
        activeOrderGroup = view.findViewById(R.id.groupActiveOrder);
        timeView = view.findViewById(R.id.tvTime);
        distanceView = view.findViewById(R.id.tvDistance);
        return view;
    }

    private void updateOrderView() {
        // The active branch needs both a non-null activeOrder and isFromHistory false; in every
        // other case the history branch runs, so orderHistoryDetail must then be set.
        if (activity.activeOrder != null && !activity.isFromHistory) {
            activeOrder = activity.activeOrder;
            historyGroup.setVisibility(View.GONE);
            activeOrderGroup.setVisibility(View.VISIBLE);
            order = activity.order;
            Glide.with(this)
                    .load(AppConfig.baseUrl + activeOrder.getProvider().getImageUrl())
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(profileImage);
            providerName.setText(activeOrder.getProvider().getName());
            // Only the first destination address is used, with its location list read as latitude
            // then longitude.
            destinationLatLng = new LatLng(activeOrder.getDestinationAddresses().get(0).getLocation().get(0),
                    activeOrder.getDestinationAddresses().get(0).getLocation().get(1));
            address.setText(activeOrder.getDestinationAddresses().get(0).getAddress());
            estTime.setText(String.format("%s %s", getResources().getString(R.string.text_est_time),
                    AppUtils.formatHoursMinutes(order.getTotalTime())));
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            activeOrderGroup.setVisibility(View.GONE);
            Glide.with(this)
                    .load(AppConfig.baseUrl + activity.orderHistoryDetail.getProviderDetail().getImageUrl())
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null))
                    .into(profileImage);
            providerName.setText(String.format("%s %s", activity.orderHistoryDetail.getProviderDetail().getFirstName(),
                    activity.orderHistoryDetail.getProviderDetail().getLastName()));
            timeView.setText(AppUtils.formatHoursMinutes(activity.orderHistoryDetail.getOrderPaymentDetail().getTotalTime()));
            // The unit label is chosen by the payment detail's mile flag: the mile string when
            // true, else the kilometre string.
            String distanceUnit = activity.orderHistoryDetail.getOrderPaymentDetail().isDistanceUnitMile() ? getResources().
                    getString(R.string.unit_mile) : getResources().
                    getString(R.string.unit_km);
            // The formatted distance and the unit are joined with no space between them by the
            // "%s%s" pattern.
            distanceView.setText(String.format("%s%s",
                    activity.responseHandler.priceFormat.format(activity.orderHistoryDetail.getOrderPaymentDetail().getTotalDistance()), distanceUnit));
            address.setText(activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().get(0).getAddress());
        }
    }

    /**
     * Every point in the list goes into the bounds; LatLngBounds.Builder.build throws
     * IllegalStateException on an empty list, so callers either check for emptiness or catch
     * exceptions.
     */
    private void fitBounds(boolean isAnimate, ArrayList<LatLng> locationList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng locationItem : locationList) {
            builder.include(locationItem);
        }
        LatLngBounds bounds = builder.build();

        // The padding is a pixel size from a dimension resource and keeps markers off the map's
        // edges.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // Both callers pass false, so the camera jumps instead of animating.
        if (isAnimate) {
            map.animateCamera(cu);
        } else {
            map.moveCamera(cu);
        }
    }

    /**
     * Adds or moves the provider and drop markers and fits the map to them when the provider
     * marker is first created.
     *
     * @param latLng         provider location
     * @param dropLatLng     drop location
     * @param mapPinImageUrl path of the provider's map pin image
     */
    private void updateMarkers(LatLng latLng, LatLng dropLatLng, String mapPinImageUrl) {
        if (latLng == null) {
            return;
        }
        // Set only for the first fix, so the bounds are fitted once; later fixes only animate the
        // marker and, through moveCamera, the camera.
        boolean isNewMarker = false;
        if (providerMarker == null) {
            isNewMarker = true;
            providerMarker = map.addMarker(new
                    MarkerOptions().position(latLng).
                    title(getResources().getString(R.string.text_provider_location)));
            // Centres the icon on the coordinate instead of the default bottom-centre anchor.
            providerMarker.setAnchor(0.5f, 0.5f);
            // The icon loads asynchronously, so the marker shows the default pin until
            // loadVehicleIcon sets the image.
            loadVehicleIcon(mapPinImageUrl);
        } else {
            // An existing marker glides over 3 seconds from where it is now to the new fix instead
            // of jumping.
            animateMarker(providerMarker, latLng, new LatLngEvaluator.Linear());
        }
        routePoints.add(latLng);
        if (dropLatLng != null) {
            if (dropMarker == null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(ThemeUtils.
                        tintIconPrimary(R.drawable.ic_pin_delivery, activity)));
                dropMarker = map.addMarker(new MarkerOptions().
                        position(dropLatLng).
                        title(getResources().getString(R.string.text_drop_location)).icon(icon));
            } else {
                dropMarker.setPosition(dropLatLng);
            }
            routePoints.add(dropLatLng);
        }

        // The fit is wrapped because newLatLngBounds with moveCamera throws when the map has not
        // been laid out yet; the error is logged and the camera stays where it is.
        if (isNewMarker) {
            try {
                fitBounds(false, routePoints);
            } catch (Exception e) {
                ErrorLogger.logException("PROVIDER_TRACK_ACTIVITY", e);
            }
        }

    }

    /**
     * Called on each animation frame; with the linear interpolator the fraction equals elapsed
     * time over duration, e.g. 1.5 s into 3 s gives 0.5, and the evaluator returns the point
     * between start and final for that fraction.
     */
    private static void updateMarkerFrame(LatLngEvaluator latLngEvaluator,
                                          LatLng startPosition,
                                          LatLng finalPosition,
                                          Marker marker,
                                          ValueAnimator valueAnimator) {
        // Any exception while placing a frame is swallowed, so one bad frame does not stop the
        // animation or crash the app.
        try {
            float fraction = valueAnimator.getAnimatedFraction();
            LatLng newPosition = latLngEvaluator.interpolate(fraction, startPosition, finalPosition);
            marker.setPosition(newPosition);
            marker.setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
            // a failed frame is ignored
        }
    }

    private void animateMarker(Marker marker, LatLng finalPosition, LatLngEvaluator latLngEvaluator) {
        if (marker == null) {
            return;
        }
        // The start is captured when the call is made, so a fix arriving mid-animation starts from
        // the marker's partway position.
        LatLng startPosition = marker.getPosition();
        // A separate LatLng with the same coordinates is captured for the frame listener.
        LatLng finalLatLngPosition = new LatLng(finalPosition.latitude, finalPosition.longitude);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        // 3000 ms is shorter than the 5-second polling delay, so each glide normally ends before
        // the next fix arrives.
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(valueAnimatorNew ->
                updateMarkerFrame(latLngEvaluator, startPosition, finalLatLngPosition, marker, valueAnimatorNew));
        valueAnimator.start();
    }

    /**
     * Animates the camera to the provider location with the given bearing.
     *
     * @param bearingAngle float angle for map marker
     * @param latLng       latitude longitude
     */
    private void moveCamera(float bearingAngle, LatLng latLng) {
        // While a camera animation runs, this fix's camera move is dropped rather than queued.
        if (cameraIdle) {
            cameraIdle = false;
            // Copies the current camera, keeping zoom and tilt, and replaces only the bearing and
            // target.
            CameraPosition currentPlace = CameraPosition.builder(
                    map.getCameraPosition()).bearing(bearingAngle).target(latLng).build();
            // Both onFinish and onCancel reset the flag, so a cancelled animation, for example one
            // cut short by another camera call, does not block later moves.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraIdle = true;
                }

                @Override
                public void onCancel() {
                    cameraIdle = true;
                }
            });
        }
    }

    /**
     * A null or empty path uses the bundled car drawable right away; otherwise Glide fetches
     * baseUrl plus the path as a bitmap at the pin's pixel size and sets it on the marker.
     */
    public void loadVehicleIcon(String providerMapImageUrl) {
        if (TextUtils.isEmpty(providerMapImageUrl)) {
            if (providerMarker != null) {
                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(
                        AppCompatResources.getDrawable(activity, R.drawable.driver_car))));
            }
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(AppConfig.baseUrl + providerMapImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.driver_car)
                    .listener(new RequestListener<Bitmap>() {
                        // On failure the error is logged and the marker falls back to the car
                        // drawable, so it never stays without an image.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ErrorLogger.logException(getClass().getSimpleName(), e);
                            if (providerMarker != null) {
                                Bitmap bitmap = AppUtils.drawableToBitmap(AppCompatResources.getDrawable(activity, R.drawable.driver_car));
                                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                            // Returning true tells Glide the listener has handled the result.
                            return true;
                        }

                        // The loaded bitmap becomes the marker icon; the null check covers a
                        // marker that does not exist yet.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (providerMarker != null) {
                                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                            }
                            return true;
                        }
                    }).dontAnimate().override(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                    getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height)).
                    submit(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                            getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is OrderDetailActivity, whose
        // session, response handler and order data the rest of this code reads.
        activity = (OrderDetailActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map view's onCreate must come before getMapAsync; onMapReady then fires later and
        // sets map.
        mapView.onCreate(savedInstanceState);
        // routePoints and the handler are created here, before onStart starts the scheduler, so
        // the first scheduled message finds both ready.
        routePoints = new ArrayList<>();
        callButton.setOnClickListener(this);
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
        initHandler();
        updateOrderView();
        // Turns off dragging and opens the sheet fully, so it can be closed only by the dialog's
        // own dismissal or the close button.
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheetDialog.getBehavior();
            bottomSheetBehavior.setDraggable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The initial delay of 0 sends the first request at once; each later run starts 5 seconds
     * after the previous run ends.
     */
    public void startTracking() {
        if (!tracking) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(this::requestLocationUpdate, 0, 5, TimeUnit.SECONDS);
            tracking = true;
        }
    }

    /**
     * Called from onStop on the calling thread and blocks it until the running task ends; the task
     * only posts a message, so the wait is normally short.
     */
    public void stopTracking() {
        if (tracking) {
            scheduler.shutdown();
            try {
                // If the task has not ended within 60 seconds, shutdownNow interrupts it and waits
                // up to 60 seconds more.
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    scheduler.awaitTermination(60, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ie) {
                ErrorLogger.logException("PROVIDER_TRACK_ACTIVITY", ie);
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            // Messages already posted to the handler are not removed, so one fetch can still
            // follow; the isAdded check in onResponse covers replies that come after detach.
            tracking = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // History orders never poll; they show only the fixed data from updateOrderView and
        // onMapReady.
        if (!activity.isFromHistory) {
            startTracking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!activity.isFromHistory) {
            stopTracking();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // In active mode nothing is drawn here; the markers appear with the first location reply.
        map = googleMap;
        if (activity.isFromHistory) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(ThemeUtils.
                    tintIconPrimary(R.drawable.ic_pin_delivery, activity)));
            // The history drop point comes from the cart's first destination address, read as
            // latitude then longitude.
            destinationLatLng = new LatLng(activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().
                    get(0).getLocation().get(0),
                    activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().
                            get(0).getLocation().get(1));
            dropMarker = googleMap.addMarker(new MarkerOptions().
                    position(destinationLatLng).
                    title(getResources().getString(R.string.text_drop_location)).icon(icon));
            // Zoom 17 centres close on the drop point without fitting any bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destinationLatLng, 17f));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With call masking on, a voice call is placed through the helper only when order has
            // been set; otherwise the provider's phone from activeOrder is dialled directly.
            case R.id.ivCallProvider:
                if (activity.userSession.isTwilioCallMaskingEnabled()) {
                    if (order != null) {
                        VoiceCallHelper.makeVoiceCall(activity,
                                callButton, order.getId(), String.valueOf(8));
                    }
                } else {
                    AppUtils.dialPhone(activity, activeOrder.getProvider().getPhone());
                }
                break;
            case R.id.ivTargetLocation:
                // In history mode routePoints stays empty because only location replies fill it,
                // so this button does nothing there.
                if (!routePoints.isEmpty()) {
                    fitBounds(false, routePoints);
                }
                break;
            default:
                break;
        }
    }
}
