/*
 * Shows the user's saved favourite addresses fetched from the server, and either lets the user
 * edit, add and delete them or, in select mode, hands one tapped address back to the calling
 * screen. onCreate binds the views and reads the select-mode flag. It then builds an adapter whose
 * click callbacks branch on that flag, and starts loadAddresses. A successful load fills the
 * shared addresses list, and updateEmptyState then pushes it into the adapter. A successful delete
 * removes the item from the adapter and re-runs the empty-state check instead of reloading from
 * the server.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AddressFormDialog;

import com.veldedor.component.CustomFloatingButton;
import com.veldedor.models.datamodels.Address;
import com.veldedor.models.datamodels.FavoriteAddressResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;

import app.adapter.AddressAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteAddressActivity extends BaseActivity {
    private RecyclerView addressList;
    private LinearLayout emptyView;
    private CustomFloatingButton addButton;

    /**
     * Shared by loadAddresses and updateEmptyState; its contents are replaced on every response
     * that the response handler accepts.
     */
    private final ArrayList<Address> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    /**
     * Becomes true only when the launching intent carries the boolean extra "address" set to true;
     * the adapter receives it at construction.
     */
    private boolean selectMode = false;


    /**
     * Shows a blocking progress dialog and posts the session token with the user id, sent under
     * both "user_id" and "id". The dialog is dismissed on every response path and on network
     * failure.
     */
    public void loadAddresses() {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", userSession.getServerToken());
        map.put("user_id", userSession.getUserId());
        map.put("id", userSession.getUserId());

        ApiClient.getClient().create(ApiInterface.class).getFavAddressList(map).enqueue(new Callback<FavoriteAddressResponse>() {
            @Override
            public void onResponse(Call<FavoriteAddressResponse> call, Response<FavoriteAddressResponse> res) {
                if (responseHandler.isSuccessful(res)) {
                    // Cleared before the body's own success flag is checked, so a server-reported
                    // failure also leaves the list empty.
                    addresses.clear();
                    if (res.body().isSuccess()) {
                        addresses.addAll(res.body().getFavouriteAddresses());
                        addressList.setAdapter(adapter);
                        updateEmptyState();
                    } else {
                        // Server-side failure: the error code and status phrase go to the shared
                        // handler, and no entries are shown.
                        AppUtils.handleErrorCode(res.body().getErrorCode(), res.body().getStatusPhrase(), FavouriteAddressActivity.this);
                    }
                }
                AppUtils.dismissProgress();
            }

            @Override
            public void onFailure(Call<FavoriteAddressResponse> call, Throwable t) {
                ErrorLogger.logThrowable("CURRENT_ORDER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });

    }

    public void configureSelectMode() {

        // The outer check already requires the extra to be true, so this only ever sets selectMode
        // to true; otherwise it keeps its default of false.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("address")) {
            selectMode = getIntent().getExtras().getBoolean("address", false);
        }

        // Adding is hidden while picking, since the screen then only returns an existing address.
        addButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);

    }


    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_favourite_address);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_favourite_address));
        bindViews();
        setListeners();
        // Must run before the adapter is built, because the adapter takes selectMode in its
        // constructor.
        configureSelectMode();

        adapter = new AddressAdapter(selectMode) {
            @Override
            public void onItemClick(Address address) {
                if (selectMode) {
                    // Returns the tapped Address as the "address" extra with RESULT_OK, then
                    // closes through onBackPressed so the slide animation plays.
                    Intent result = new Intent();
                    result.putExtra("address", address);
                    setResult(RESULT_OK, result);
                    onBackPressed();
                } else {
                    openAddressForm(address);
                }
            }

            @Override
            public void onDeleteClick(Address address) {
                // Deleting is ignored in select mode.
                if (!selectMode) deleteAddress(address);
            }
        };

        addressList.setAdapter(adapter);
        loadAddresses();

    }

    protected void bindViews() {
        addressList = findViewById(R.id.rcvFavouriteAddress);
        emptyView = findViewById(R.id.viewEmpty);
        addButton = findViewById(R.id.btnAddFavouriteAddress);
    }

    protected void setListeners() {
        addButton.setOnClickListener(this);
    }



    /**
     * A null address (from the add button) opens an empty form for a new entry; otherwise the
     * address is passed as the parcelable argument "address".
     */
    private void openAddressForm(Address address) {
        AddressFormDialog dialog = new AddressFormDialog();
        if (address != null) {
            Bundle args = new Bundle();
            args.putParcelable("address", address);
            dialog.setArguments(args);
        }
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * The adapter only receives the list when it is non-empty; an empty list just shows the empty
     * view.
     */
    private void updateEmptyState() {
        if (addresses.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setAddresses(addresses);
        }
    }

    /**
     * Sends the address id with the session credentials; on success the item is removed locally
     * instead of the whole list being reloaded.
     */
    private void deleteAddress(Address address) {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", userSession.getServerToken());
        map.put("user_id", userSession.getUserId());
        map.put("address_id", address.getId());
        ApiClient.getClient().create(ApiInterface.class).deleteFavAddress(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        adapter.removeAddress(address);
                        updateEmptyState();
                        AppUtils.showToast(getString(R.string.msg_favourite_address_removed_successfully), FavouriteAddressActivity.this);
                    } else {
                        // The server refused the delete, so the item stays in the list.
                        AppUtils.showToast(getString(R.string.msg_favourite_address_failed), FavouriteAddressActivity.this);

                    }
                }
                AppUtils.dismissProgress();
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable("CURRENT_ORDER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a left-to-right slide after the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddFavouriteAddress) {
            openAddressForm(null);
        }
    }
}
