/*
 * Builds a courier order from an ordered list of stops (the first is the pickup, the rest are
 * drops), optional parcel photos and a vehicle, and writes the result into the shared
 * currentBooking before opening the payment screen. Stops are added or edited in a dialog that
 * resolves a place search to an address and coordinates; dragging, swiping or deleting rows also
 * changes the list. Every change to the stops redraws the route polyline and hides any price
 * already shown. The vehicle list is loaded once for the booking's city and delivery type 2, and
 * picking a vehicle also hides the price. The price button validates the order and asks the server
 * for an invoice; only a shown invoice reveals the pay button, so pricing must come before
 * payment.
 */
package com.veldedor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartUserDetail;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.Vehicle;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.VehiclesResponse;
import com.veldedor.parser.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.adapter.AddressAdapter2;
import app.adapter.CourierImageAdapter;
import app.adapter.PlacesAutocompleteAdapter;
import app.adapter.VehicleAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ImageFileHelper;
import app.common.ThemeUtils;
import app.dialogs.PicturePickerDialog;
import app.dialogs.SwipeMoveCallback;
import app.ui.CourierMapFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A courier order: the pickup and the drop stops (dragged to reorder, swiped or deleted), the
 * route on the map, up to three parcel photos and the vehicle; the server prices the stops, and
 * the order is paid and created on the payment screen as a delivery of type 2.
 */
public class CreateCourierOrderActivity extends BaseActivity {

    /** Delivery type of a courier order. */
    public static final int DELIVERY_TYPE_COURIER = 2;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    /** The route through the stops in their order, drawn by CourierMapFragment. */
    public PolylineOptions primaryRoute;
    /** A second route CourierMapFragment draws when asked ("bundle"); none is made here. */
    public PolylineOptions secondaryRoute;

    /** The stops: the first is the pickup, the others the drops in delivery order. */
    final ArrayList<Addresses> addresses = new ArrayList<>();
    /**
     * Filled by loadVehicles and shared with the VehicleAdapter created there.
     */
    final ArrayList<Vehicle> vehicles = new ArrayList<>();
    AddressAdapter2 addressAdapter;
    CourierImageAdapter imageAdapter;
    /**
     * Stays null until the vehicle list response arrives, and also if that request fails;
     * checkOrder treats null as no vehicle chosen.
     */
    VehicleAdapter vehicleAdapter;

    private RecyclerView vehicleList;
    private TextView noVehicleView;
    private LinearLayout invoiceLayout;
    private TextView invoiceTotalView;
    private View payButton;
    /** The place chosen in the open stop dialog. */
    private String chosenAddress;
    /**
     * Held as [latitude, longitude], the order onStopsChanged reads back; null means no place has
     * been resolved yet, and the save button refuses the stop.
     */
    private List<Double> chosenLocation;
    /** The file the camera writes the photo into. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_courier_order);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_courier_order));

        // The stop list is backed directly by addresses, so every change to that list must be
        // followed by an adapter notification.
        RecyclerView addressList = findViewById(R.id.rvCourierAddress);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        // Both the delete button and a swipe end in removeStop; a tap on a row reopens the stop
        // dialog for editing at that position.
        addressAdapter = new AddressAdapter2(this, addresses) {
            @Override
            public void onDeleteAddress(int position) {
                removeStop(position);
            }

            @Override
            public void onAddressClicked(int position) {
                openStopDialog(position);
            }

            @Override
            public void onItemMoved(int from, int to) {
                moveStop(from, to);
            }

            @Override
            public void onItemSwiped(int position) {
                removeStop(position);
            }
        };
        addressList.setAdapter(addressAdapter);
        // Rows are rebound in place while one is dragged (the end pins follow the order).
        ((SimpleItemAnimator) addressList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The callback is given the adapter, so drags and swipes can reach onItemMoved and
        // onItemSwiped above.
        new ItemTouchHelper(new SwipeMoveCallback(addressAdapter)).attachToRecyclerView(addressList);

        RecyclerView imageList = findViewById(R.id.rvCourierImages);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter's add tile opens the camera or gallery chooser.
        imageAdapter = new CourierImageAdapter() {
            @Override
            public void onAddImageRequested() {
                openPicturePicker();
            }
        };
        imageList.setAdapter(imageAdapter);

        vehicleList = findViewById(R.id.rvVehicles);
        vehicleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noVehicleView = findViewById(R.id.tvNoVehicle);
        invoiceLayout = findViewById(R.id.llCourierInvoice);
        invoiceTotalView = findViewById(R.id.tvCourierTotal);
        payButton = findViewById(R.id.btnCourierPay);

        // The activity is the click listener for all four buttons; onClick routes them by view id.
        findViewById(R.id.btnAddStop).setOnClickListener(this);
        findViewById(R.id.btnShowRoute).setOnClickListener(this);
        findViewById(R.id.btnCourierPrice).setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Vehicles are requested once, when the screen is created.
        loadVehicles();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddStop) {
            // A new stop opens the dialog with position -1; past the limit, only a toast showing
            // the limit is given.
            if (canAddStop()) {
                openStopDialog(-1);
            } else {
                AppUtils.showToast(getString(R.string.msg_courier_stop_limit, userSession.getMaxCourierStopLimit()), this);
            }
        } else if (id == R.id.btnShowRoute) {
            showRoute();
        } else if (id == R.id.btnCourierPrice) {
            requestInvoice();
        } else if (id == R.id.btnCourierPay) {
            // The pay button is hidden until showInvoice runs, so payment only starts after a
            // price has been shown.
            goToPayment();
        }
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    // ---- stops

    /**
     * One pickup and at most the settings' stop limit of drops.
     */
    boolean canAddStop() {
        // The list may grow while its size is at most the limit. For example, with a limit of 3,
        // sizes 0 to 3 allow one more stop, so the list can reach 4 stops: the pickup plus 3
        // drops.
        return addresses.size() <= userSession.getMaxCourierStopLimit();
    }

    void moveStop(int from, int to) {
        // A negative position, such as the -1 RecyclerView reports for an unplaced row, is
        // ignored.
        if (from < 0 || to < 0) {
            return;
        }
        // Swap exchanges only the two entries. For example, [A, B, C] with from 0 and to 2 becomes
        // [C, B, A]; for adjacent rows this is the same as a move.
        Collections.swap(addresses, from, to);
        addressAdapter.notifyItemMoved(from, to);
        // Every row is rebound, because a row's position decides whether it is the pickup or a
        // drop.
        addressAdapter.notifyItemRangeChanged(0, addresses.size());
        // A new order means a new route and a stale price.
        onStopsChanged();
    }

    void removeStop(int position) {
        // An out-of-range position, as from a stale callback, is ignored.
        if (position < 0 || position >= addresses.size()) {
            return;
        }
        addresses.remove(position);
        addressAdapter.notifyDataSetChanged();
        onStopsChanged();
    }

    /**
     * A new stop (position -1) or the stop at position edited: the address is chosen from the
     * place search; the name and phone of the person there and a note go with it.
     */
    private void openStopDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_courier_stop);
        final AutoCompleteTextView addressField = dialog.findViewById(R.id.actStopAddress);
        final EditText nameField = dialog.findViewById(R.id.etStopName);
        final EditText phoneField = dialog.findViewById(R.id.etStopPhone);
        final EditText noteField = dialog.findViewById(R.id.etStopNote);
        // When editing, the dialog holds the existing Addresses object, but its fields change only
        // on save, so cancelling leaves the stop untouched.
        final Addresses stop = position >= 0 ? addresses.get(position) : new Addresses();
        // The chosen place is shared activity state, so it is reset here to keep a previous
        // dialog's choice from leaking into this one.
        chosenAddress = null;
        chosenLocation = null;
        if (position >= 0) {
            addressField.setText(stop.getAddress());
            nameField.setText(stop.getUserDetails().getName());
            phoneField.setText(stop.getUserDetails().getPhone());
            noteField.setText(stop.getNote());
            // The stop's old place is preloaded, so saving without a new search keeps the same
            // address and location.
            chosenAddress = stop.getAddress();
            chosenLocation = stop.getLocation();
        } else if (addresses.isEmpty()) {
            // The pickup is the user's own by default.
            nameField.setText(String.format("%s %s", userSession.getFirstName(), userSession.getLastName()).trim());
            phoneField.setText(userSession.getPhoneNumber());
        }
        final PlacesAutocompleteAdapter placesAdapter = new PlacesAutocompleteAdapter(this);
        addressField.setAdapter(placesAdapter);
        addressField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                // The place is fetched asynchronously. Until the fetch succeeds, chosenLocation
                // keeps its old value, so pressing save too early can show the choose-address
                // toast.
                onPlaceChosen(placesAdapter.getItem(index).getPlaceId());
            }
        });
        dialog.findViewById(R.id.btnStopSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a resolved place first, then a non-empty trimmed name
                // and phone.
                if (chosenLocation == null) {
                    AppUtils.showToast(getString(R.string.msg_courier_choose_address), CreateCourierOrderActivity.this);
                } else if (TextUtils.isEmpty(nameField.getText().toString().trim())
                        || TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                    AppUtils.showToast(getString(R.string.msg_courier_enter_contact), CreateCourierOrderActivity.this);
                } else {
                    CartUserDetail person = new CartUserDetail();
                    person.setName(nameField.getText().toString().trim());
                    person.setPhone(phoneField.getText().toString().trim());
                    // Every stop is given the user's own country phone code, whatever number was
                    // typed.
                    person.setCountryPhoneCode(userSession.getCountryPhoneCode());
                    stop.setUserDetails(person);
                    stop.setAddress(chosenAddress);
                    stop.setLocation(chosenLocation);
                    stop.setNote(noteField.getText().toString().trim());
                    // A new stop is appended; an edited one is already in the list and is only
                    // refreshed.
                    saveStop(stop, position);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The window size is set after show(); the null check covers a dialog without a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The chosen prediction's place gives the stop its address and location.
     */
    private void onPlaceChosen(String placeId) {
        // Only the address and the coordinates are requested. If the fetch fails, chosenAddress
        // and chosenLocation keep their earlier values.
        Places.createClient(this)
                .fetchPlace(FetchPlaceRequest.newInstance(placeId, Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG)))
                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        LatLng latLng = response.getPlace().getLatLng();
                        chosenAddress = response.getPlace().getAddress();
                        // Stored as [latitude, longitude], matching get(0) and get(1) in
                        // onStopsChanged.
                        chosenLocation = Arrays.asList(latLng.latitude, latLng.longitude);
                    }
                });
    }

    /**
     * Adds a new stop (position -1) at the end, or keeps the edited one in its place.
     */
    void saveStop(Addresses stop, int position) {
        // An edited stop is already in the list because the dialog changed that same object, so
        // only a new stop is added.
        if (position < 0) {
            addresses.add(stop);
        }
        addressAdapter.notifyDataSetChanged();
        onStopsChanged();
    }

    /**
     * The route follows the stops in their order; a price asked before no longer holds.
     */
    private void onStopsChanged() {
        // A route needs at least two points, so with 0 or 1 stops there is none to draw.
        if (addresses.size() < 2) {
            primaryRoute = null;
        } else {
            // The line is drawn in the theme's primary color, 8 pixels wide, through each stop in
            // list order: pickup first, then the drops as arranged.
            primaryRoute = new PolylineOptions().color(ThemeUtils.primaryColor).width(8f);
            for (Addresses stop : addresses) {
                primaryRoute.add(new LatLng(stop.getLocation().get(0), stop.getLocation().get(1)));
            }
        }
        // Any change to the stops hides the price and the pay button, so a new price must be
        // requested.
        clearInvoice();
    }

    private void showRoute() {
        // The map is shown once a pickup exists, even before any drop.
        if (addresses.isEmpty()) {
            AppUtils.showToast(getString(R.string.msg_courier_add_pickup), this);
            return;
        }
        CourierMapFragment mapFragment = new CourierMapFragment();
        Bundle bundle = new Bundle();
        // The stops are passed as parcelables, and "bundle" is false, so the fragment is told not
        // to draw a secondary route.
        bundle.putParcelableArrayList("address", addresses);
        bundle.putBoolean("bundle", false);
        mapFragment.setArguments(bundle);
        mapFragment.show(getSupportFragmentManager(), "CourierMapFragment");
    }

    // ---- photos

    private void openPicturePicker() {
        new PicturePickerDialog(this, getString(R.string.text_courier_photos)) {
            @Override
            public void onCameraClick() {
                openCamera();
                // Each choice closes the picker after starting its intent.
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openGallery();
                dismiss();
            }
        }.show();
    }

    private void openCamera() {
        // The file is kept in a field because the camera result carries no data; onActivityResult
        // reads the photo from this path.
        cameraFile = new ImageFileHelper(this).createImageFile();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider authority used is the package name, which must match the provider
        // declared in the manifest. The grant flags let the camera app write to the URI.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), cameraFile));
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result is a content URI; ImageFileHelper turns it into a file whose path is
        // added to the photo list.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageAdapter.addImage(ImageFileHelper.getFileFromUri(this, getContentResolver(), data.getData()).getPath());
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            imageAdapter.addImage(cameraFile.getPath());
        }
    }

    // ---- vehicles

    private void loadVehicles() {
        // The common request parameters are extended with the city and delivery type 2, so only
        // courier vehicles for this city come back.
        HashMap<String, Object> map = getCommonParams();
        map.put("city_id", currentBooking.getBookCityId());
        map.put("delivery_type", DELIVERY_TYPE_COURIER);
        ApiClient.getClient().create(ApiInterface.class).getVehicleList(map).enqueue(new Callback<VehiclesResponse>() {
            @Override
            public void onResponse(Call<VehiclesResponse> call, Response<VehiclesResponse> response) {
                // The list is cleared first; on an unsuccessful response it stays empty and the
                // no-vehicle label is shown.
                vehicles.clear();
                if (responseHandler.isSuccessful(response) && response.body().isSuccess()) {
                    vehicles.addAll(response.body().getVehicles());
                }
                // A new adapter is built for each response; picking a vehicle stores its id and
                // hides any price priced for another vehicle.
                vehicleAdapter = new VehicleAdapter(CreateCourierOrderActivity.this, vehicles) {
                    @Override
                    public void onVehicleSelected(Vehicle vehicle) {
                        currentBooking.setVehicleId(vehicle.getId());
                        clearInvoice();
                    }
                };
                vehicleList.setAdapter(vehicleAdapter);
                noVehicleView.setVisibility(vehicles.isEmpty() ? View.VISIBLE : View.GONE);
                // The booking starts with whichever vehicle the adapter reports as selected, or
                // null when there is none.
                currentBooking.setVehicleId(vehicleAdapter.getSelectedVehicle() == null ? null
                        : vehicleAdapter.getSelectedVehicle().getId());
            }

            @Override
            public void onFailure(Call<VehiclesResponse> call, Throwable t) {
                // A failure is only logged; vehicleAdapter stays null, so checkOrder will report
                // that no vehicle is chosen.
                ErrorLogger.logThrowable(logTag, t);
            }
        });
    }

    // ---- price and payment

    /**
     * The message that stops the order going on, or null when the stops and vehicle are complete.
     */
    String checkOrder() {
        // At least a pickup and one drop are required.
        if (addresses.size() < 2) {
            return getString(R.string.msg_courier_add_pickup_and_drop);
        }
        // The pickup is not counted. For example, with a limit of 3, five stops mean 4 drops,
        // which is over the limit; this matches the bound canAddStop keeps.
        if (addresses.size() - 1 > userSession.getMaxCourierStopLimit()) {
            return getString(R.string.msg_courier_stop_limit, userSession.getMaxCourierStopLimit());
        }
        if (vehicleAdapter == null || vehicleAdapter.getSelectedVehicle() == null) {
            return getString(R.string.msg_courier_select_vehicle);
        }
        return null;
    }

    private void requestInvoice() {
        String problem = checkOrder();
        if (problem != null) {
            AppUtils.showToast(problem, this);
            return;
        }
        HashMap<String, Object> map = getCommonParams();
        map.put("city_id", currentBooking.getBookCityId());
        map.put("vehicle_id", vehicleAdapter.getSelectedVehicle().getId());
        map.put("store_delivery_id", currentBooking.getSelectedDeliveryId());
        // subList returns a view, so each part is copied into its own list. For example, [P, D1,
        // D2] sends [P] as the pickup and [D1, D2] as the destinations.
        map.put("pickup_addresses", new ArrayList<>(addresses.subList(0, 1)));
        map.put("destination_addresses", new ArrayList<>(addresses.subList(1, addresses.size())));
        // The progress indicator is dismissed in both callbacks.
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getCourierOrderInvoice(map).enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        showInvoice(response.body());
                    } else {
                        // A server-side refusal is passed on with its error code and status
                        // phrase.
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), CreateCourierOrderActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void showInvoice(InvoiceResponse invoice) {
        // The cart details the payment screen needs are stored in currentBooking here, before any
        // row is drawn.
        currentBooking.setDeliveryType(DELIVERY_TYPE_COURIER);
        currentBooking.setCartId(invoice.getCartId());
        currentBooking.setCartCityId(currentBooking.getBookCityId());
        currentBooking.setCartCurrency(invoice.getCurrency());
        // Only the first stop is stored as the pickup and only the last as the destination; stops
        // in between are not stored here.
        currentBooking.setPickupAddresses(addresses.get(0));
        currentBooking.setDestinationAddresses(addresses.get(addresses.size() - 1));
        double total = invoice.getOrderPayment().getTotal();
        currentBooking.setTotalInvoiceAmount(total);
        // Rows from an earlier price are removed before the new rows are added.
        invoiceLayout.removeAllViews();
        // buildInvoiceList also stores the order payment id that the payment pays.
        for (Invoice row : responseHandler.buildInvoiceList(invoice.getOrderPayment(), invoice.getCurrency(), true)) {
            TextView rowView = new TextView(this);
            rowView.setTextColor(Color.DKGRAY);
            // Each row shows the title, subtitle and price in plain dark gray text.
            rowView.setText(String.format("%s %s    %s", row.getTitle(), row.getSubTitle(), row.getPrice()));
            invoiceLayout.addView(rowView);
        }
        // The total is shown as the label, the currency and then the total formatted by the
        // response handler.
        invoiceTotalView.setText(String.format("%s %s%s", getString(R.string.text_courier_total),
                invoice.getCurrency(), responseHandler.priceFormat.format(total)));
        invoiceTotalView.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
    }

    private void clearInvoice() {
        // invoiceLayout is null before onCreate looks it up, so the call does nothing in that
        // case.
        if (invoiceLayout != null) {
            invoiceLayout.removeAllViews();
            invoiceTotalView.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
    }

    private void goToPayment() {
        // vehicleAdapter is set here because the pay button only appears after checkOrder found a
        // selected vehicle, and changing vehicle hides it again.
        currentBooking.setVehicleId(vehicleAdapter.getSelectedVehicle().getId());
        // The photo paths are copied into a new list before being put into the booking.
        currentBooking.setCourierItems(new ArrayList<>(imageAdapter.getImagePaths()));
        Intent intent = new Intent(this, PaymentActivity.class);
        // The extras tell PaymentActivity that it was opened for a courier order of delivery type
        // 2.
        intent.putExtra("PAYMENT_ACTIVITY", true);
        intent.putExtra("delivery_type", DELIVERY_TYPE_COURIER);
        startActivity(intent);
    }
}
