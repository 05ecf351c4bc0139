/*
 * Edits a favourite address in a dialog whose save button needs both a name and a location. The
 * location comes from the "address" argument when its list has exactly two values, or from a place
 * chosen among the autocomplete suggestions. Any later change to the address text clears it.
 * Saving sends the field values, with the session token and user id, to the add or the update
 * endpoint, depending on whether an address was given. On success it closes the dialog and has
 * FavouriteAddressActivity reload its list.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.veldedor.FavouriteAddressActivity;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Address;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;

import java.util.Arrays;
import java.util.HashMap;

import app.adapter.PlacesAutocompleteAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a favourite address, or edits the one given as the "address" argument. The address field
 * searches places; choosing one fills the address and its location. Saving goes to the server,
 * and the list of FavouriteAddressActivity is loaded again.
 */
public class AddressFormDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The address being edited, taken from the arguments; null means a new address, which picks
     * addFavAddress over updateFavAddress.
     */
    private Address address;
    private CustomFontEditTextView nameField;
    private AutoCompleteTextView addressField;
    private CustomFontEditTextView flatNoField;
    private CustomFontEditTextView streetField;
    private CustomFontEditTextView landmarkField;
    private PlacesAutocompleteAdapter placesAdapter;
    /**
     * Coordinates the save requires; while null, pressing save only shows a toast.
     */
    private LatLng location;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address_form, container, false);
        nameField = view.findViewById(R.id.etAddressName);
        addressField = view.findViewById(R.id.actAddress);
        flatNoField = view.findViewById(R.id.etFlatNo);
        streetField = view.findViewById(R.id.etStreet);
        landmarkField = view.findViewById(R.id.etLandmark);
        view.findViewById(R.id.btnAddressSave).setOnClickListener(this);
        view.findViewById(R.id.btnAddressCancel).setOnClickListener(this);

        if (getArguments() != null) {
            address = getArguments().getParcelable("address");
        }
        // The fields are filled before the text watcher is attached, so setText on addressField
        // does not clear the location read below.
        if (address != null) {
            nameField.setText(address.getAddressName());
            addressField.setText(address.getAddress());
            flatNoField.setText(address.getFlatNo());
            streetField.setText(address.getStreet());
            landmarkField.setText(address.getLandmark());
            // Read as latitude then longitude, the same order saveAddress sends, so [12.97, 77.59]
            // becomes LatLng(12.97, 77.59). Any other size leaves location null, and the user must
            // choose a place again.
            if (address.getLocation() != null && address.getLocation().size() == 2) {
                location = new LatLng(address.getLocation().get(0), address.getLocation().get(1));
            }
        }

        placesAdapter = new PlacesAutocompleteAdapter(requireContext());
        addressField.setAdapter(placesAdapter);
        // Text typed after a place was chosen no longer names that place.
        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires when a suggestion is picked, because the view replaces its text
                // before calling the item click listener. The location comes back only when the
                // place fetch in onPlaceSelected succeeds.
                location = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addressField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                onPlaceSelected(position);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Widens the window to the screen width, with the height following the content. This
            // is done in onStart because the dialog's window exists by then.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The chosen prediction's place gives the address its location.
     */
    private void onPlaceSelected(int position) {
        // Only the place id is taken from the prediction. Of the fetched fields, only LAT_LNG is
        // read, and the address text is left as it is.
        String placeId = placesAdapter.getItem(position).getPlaceId();
        // There is no failure listener here; if the fetch fails, location stays null and saving is
        // refused until another place is chosen.
        Places.createClient(requireContext())
                .fetchPlace(FetchPlaceRequest.newInstance(placeId, Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG)))
                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        location = response.getPlace().getLatLng();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddressSave) {
            // The name is checked first, then the location; only when both pass is the request
            // sent. A name of "   " trims to "" and shows the field error.
            if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
                nameField.setError(getString(R.string.msg_plz_enter_address_name));
                nameField.requestFocus();
            } else if (location == null) {
                AppUtils.showToast(getString(R.string.msg_plz_select_address), requireContext());
            } else {
                saveAddress();
            }
        } else if (view.getId() == R.id.btnAddressCancel) {
            dismiss();
        }
    }

    private void saveAddress() {
        // The dialog must be shown over FavouriteAddressActivity, otherwise this cast throws a
        // ClassCastException. Its session supplies the token and user id, and its responseHandler
        // and loadAddresses are used in the callback.
        final FavouriteAddressActivity activity = (FavouriteAddressActivity) requireActivity();
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", activity.userSession.getServerToken());
        map.put("user_id", activity.userSession.getUserId());
        map.put("address_name", nameField.getText().toString().trim());
        map.put("address", addressField.getText().toString().trim());
        map.put("flat_no", flatNoField.getText().toString().trim());
        map.put("street", streetField.getText().toString().trim());
        map.put("landmark", landmarkField.getText().toString().trim());
        // location is non-null here, because onClick calls saveAddress only after checking it. It
        // is sent as a two-element list, latitude first.
        map.put("location", Arrays.asList(location.latitude, location.longitude));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<IsSuccessResponse> call;
        if (address == null) {
            call = apiInterface.addFavAddress(map);
        } else {
            // An update differs from an add only by the address_id key.
            map.put("address_id", address.getId());
            call = apiInterface.updateFavAddress(map);
        }
        // The progress indicator is shown before enqueue and dismissed first thing in both
        // callbacks.
        AppUtils.showProgress(activity, false);
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                // When responseHandler rejects the response, nothing more happens here and the
                // dialog stays open.
                if (activity.responseHandler.isSuccessful(response)) {
                    // A body with isSuccess false passes the server's error code and phrase to
                    // handleErrorCode and leaves the dialog open for another try.
                    if (response.body().isSuccess()) {
                        dismiss();
                        // The activity captured at save time is reloaded after the dialog is
                        // dismissed.
                        activity.loadAddresses();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                // Network failures are only logged, and the dialog stays open with the entered
                // values.
                ErrorLogger.logThrowable("AddressFormDialog", t);
                AppUtils.dismissProgress();
            }
        });
    }
}
