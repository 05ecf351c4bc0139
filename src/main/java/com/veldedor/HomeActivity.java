/*
 * Runs the home screen of a location-based ordering app. On create it fetches the delivery types,
 * ads and city for the stored position, shows the types and ads in horizontal rows, and
 * auto-selects the first non-courier type, which loads that type's stores. `stores` keeps the
 * server's list for the selected type, and `shownStores` is what StoreAdapter draws. The filter
 * dialog's callbacks and the name search replace shownStores only through showStores, which also
 * refreshes the list and the no-store text. The toolbar menu icon toggles a user menu whose rows
 * open screens by class name or log out, and picking the courier type opens the courier order
 * screen instead of loading stores.
 */
package com.veldedor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.FilterDialog;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.responsemodels.DeliveryStoreResponse;
import com.veldedor.models.responsemodels.StoreResponse;
import com.veldedor.parser.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.AdsAdapter;
import app.adapter.DeliveryStoreAdapter;
import app.adapter.UserMenuAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ImageFileHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the delivery types and ads of the user's city, the stores of the selected
 * delivery type narrowed by the store filter, and the user menu that opens the account screens.
 */
public class HomeActivity extends BaseActivity implements FilterDialog.FilterListener {

    private RecyclerView deliveryRecycler, adsRecycler, storeRecycler, userMenuRecycler;
    private CustomFontTextView noStoreText, searchText;
    private ImageFileHelper imageHelper;

    /**
     * The stores of the selected delivery type, and the ones the filter lets through.
     */
    private final ArrayList<Store> stores = new ArrayList<>();
    /**
     * StoreAdapter reads both its count and its rows from this list, so it must only change inside
     * showStores, which notifies the adapter right after.
     */
    private final ArrayList<Store> shownStores = new ArrayList<>();
    /**
     * Null until a non-courier type is picked. While it is null, the filter button does nothing,
     * the no-store text stays hidden, and openStore leaves the booking's delivery type as it is.
     */
    private Deliveries selectedDelivery;
    /**
     * The dialog's last applied state, handed back to it on the next open. It is dropped whenever
     * another delivery type is chosen, because a filter belongs to one type's stores.
     */
    private FilterDialog.FilterState filterState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_home));
        // Home is the root screen, so there is no back arrow. The menu icon's clicks arrive in
        // onClick because this activity is passed as its listener.
        toolbarBackIcon.setVisibility(View.GONE);
        setToolbarRightIcon(R.drawable.ic_menu, this);
        imageHelper = new ImageFileHelper(this);
        bindViews();
        // As at boot (SplashScreenActivity), a user with neither a stored position nor the
        // permission is asked for it first, once a run.
        if (TextUtils.isEmpty(userSession.getLatitude()) && !LocationPermissionActivity.storeLastLocation(this, userSession)
                && !LocationPermissionActivity.hasLocationPermission(this) && !LocationPermissionActivity.asked) {
            // Reached only when the stored latitude is empty and storeLastLocation has already
            // tried, and failed, to fill it from the device. Finishing keeps this screen off the
            // back stack; the permission screen opens home again once it is answered.
            openLocationPermissionScreen();
            finish();
            return;
        }
        // Runs only past the permission check, so the request always carries the session's
        // position.
        loadDeliveryStores();
    }

    private void bindViews() {
        deliveryRecycler = findViewById(R.id.rcvDeliveryStore);
        adsRecycler = findViewById(R.id.rcvAds);
        storeRecycler = findViewById(R.id.rcvStores);
        userMenuRecycler = findViewById(R.id.rcvUserMenu);
        noStoreText = findViewById(R.id.tvNoStore);
        searchText = findViewById(R.id.tvSearchText);
        findViewById(R.id.btnFilter).setOnClickListener(this);

        deliveryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Set once. Later changes reach the list through notifyDataSetChanged on shownStores, not
        // through a new adapter.
        storeRecycler.setAdapter(new StoreAdapter());
        userMenuRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The anonymous subclass adds the row click. The clicked position indexes
        // R.array.user_menu_screens, so that array must line up row for row with the menu rows.
        userMenuRecycler.setAdapter(new UserMenuAdapter(this) {
            @Override
            public void onBindViewHolder(final UserMenuViewHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not from the bound index i,
                        // so it matches the row's current place in the adapter.
                        openUserMenuItem(holder.getAbsoluteAdapterPosition());
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The store image setting may have changed on the settings screen.
        storeRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * The delivery types, ads and city of the user's position (ApiResponseHandler.saveDeliveryStores).
     */
    private void loadDeliveryStores() {
        HashMap<String, Object> map = getCommonParams();
        map.put("latitude", userSession.getLatitude());
        map.put("longitude", userSession.getLongitude());
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getDeliveryStoreList(map).enqueue(new Callback<DeliveryStoreResponse>() {
            @Override
            public void onResponse(Call<DeliveryStoreResponse> call, Response<DeliveryStoreResponse> response) {
                if (responseHandler.saveDeliveryStores(response)) {
                    // Double.parseDouble throws on an empty or non-numeric string, so this relies
                    // on the session holding the position that was just sent.
                    currentBooking.setCurrentLatLng(new LatLng(Double.parseDouble(userSession.getLatitude()),
                            Double.parseDouble(userSession.getLongitude())));
                    currentBooking.setCurrentAddress(currentBooking.getCurrentCity());
                    setToolbarTitle(currentBooking.getCurrentCity());
                }
                // Runs even when saving failed, drawing whatever lists currentBooking already
                // holds.
                showDeliveries();
            }

            @Override
            public void onFailure(Call<DeliveryStoreResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                // On a network failure only the spinner is dismissed; the rows are not redrawn.
                AppUtils.dismissProgress();
            }
        });
    }

    private void showDeliveries() {
        // Held final so that a click position indexes the same list the adapter draws.
        final ArrayList<Deliveries> deliveries = currentBooking.getDeliveryStoreList();
        DeliveryStoreAdapter deliveryAdapter = new DeliveryStoreAdapter(this, deliveries) {
            @Override
            public void onStoreSelected(int pos) {
                onDeliverySelected(deliveries.get(pos));
            }
        };
        deliveryRecycler.setAdapter(deliveryAdapter);
        adsRecycler.setAdapter(new AdsAdapter(this, currentBooking.getAds()) {
            @Override
            public void onAdClick(Ads ads) {
                openStore(ads.getStoreDetail());
            }
        });
        // The old selection and its stores are cleared before the auto-select, so a reload never
        // shows stores of a type that may no longer be listed.
        selectedDelivery = null;
        showStores(new ArrayList<Store>());
        // The first delivery type that has stores is shown first.
        for (int i = 0; i < deliveries.size(); i++) {
            // For types [courier, food, grocery], index 1 is selected. If every type is a courier
            // type, nothing is selected and the store list stays empty with the no-store text
            // hidden.
            if (deliveries.get(i).getDeliveryType() != CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
                deliveryAdapter.selectItem(i);
                break;
            }
        }
    }

    private void onDeliverySelected(Deliveries delivery) {
        // The booking records the type even for a courier, so the courier order screen sees it.
        currentBooking.setDeliveryType(delivery.getDeliveryType());
        currentBooking.setSelectedDeliveryId(delivery.getId());
        if (delivery.getDeliveryType() == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
            // A courier delivery has no stores: the user sends a parcel instead.
            startActivity(new Intent(this, CreateCourierOrderActivity.class));
            // Returns before selectedDelivery changes, so the previous type's stores stay on
            // screen.
            return;
        }
        selectedDelivery = delivery;
        // The search label belongs to the old filter, so it is hidden with it.
        filterState = null;
        searchText.setVisibility(View.GONE);
        loadStores();
    }

    /**
     * The stores of the selected delivery type in the user's city, nearest first.
     */
    private void loadStores() {
        HashMap<String, Object> map = getCommonParams();
        // The city and delivery type narrow the list, and the position lets the server sort by
        // distance.
        map.put("city_id", currentBooking.getBookCityId());
        map.put("delivery_id", selectedDelivery.getId());
        map.put("latitude", userSession.getLatitude());
        map.put("longitude", userSession.getLongitude());
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getStoreList(map).enqueue(new Callback<StoreResponse>() {
            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                AppUtils.dismissProgress();
                // Cleared before the result is checked, so an unsuccessful response leaves an
                // empty list and shows the no-store text.
                stores.clear();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        stores.addAll(response.body().getStores());
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), HomeActivity.this);
                    }
                }
                showStores(stores);
            }

            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                // On a network failure the previous stores stay as they were.
                AppUtils.dismissProgress();
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showStores(List<Store> list) {
        // A copy: the filter dialog clears its own list on reset.
        ArrayList<Store> copy = new ArrayList<>(list);
        // Clearing only after the copy is made means a caller may pass shownStores or stores
        // itself without losing its content.
        shownStores.clear();
        shownStores.addAll(copy);
        storeRecycler.getAdapter().notifyDataSetChanged();
        // The no-store text appears only when a type is selected and nothing passes. Before any
        // selection, an empty list shows nothing.
        noStoreText.setVisibility(shownStores.isEmpty() && selectedDelivery != null ? View.VISIBLE : View.GONE);
    }

    private void openStore(Store store) {
        // An ad can be tapped before any type is selected, or after a courier tap has overwritten
        // the booking's type. This restores the selected store type whenever there is one.
        if (selectedDelivery != null) {
            currentBooking.setDeliveryType(selectedDelivery.getDeliveryType());
            currentBooking.setSelectedDeliveryId(selectedDelivery.getId());
        }
        Intent intent = new Intent(this, StoreProductActivity.class);
        intent.putExtra("selected_store", store);
        startActivity(intent);
    }

    /**
     * A row of the user menu opens the screen user_menu_screens names for it; the row without
     * one logs out.
     */
    private void openUserMenuItem(int position) {
        // The array is indexed directly, so it must have at least as many entries as the menu has
        // rows, or this throws.
        String screen = getResources().getStringArray(R.array.user_menu_screens)[position];
        // The menu closes before the next screen opens, so it is hidden on return.
        userMenuRecycler.setVisibility(View.GONE);
        // An empty entry marks the logout row.
        if (TextUtils.isEmpty(screen)) {
            logout(true);
            return;
        }
        // setClassName takes the name as written in the array, so each entry must be a full class
        // name within this app.
        Intent intent = new Intent().setClassName(this, screen);
        // Opened from the menu, PaymentActivity is the wallet, not the payment of an order.
        intent.putExtra("PAYMENT_ACTIVITY", false);
        startActivity(intent);
    }

    private void openFilterDialog() {
        // A no-op until a store type is selected. The dialog always gets the unfiltered server
        // list and the previous state.
        if (selectedDelivery != null) {
            new FilterDialog(this, selectedDelivery, stores, this, filterState).show();
        }
    }

    @Override
    public void onStoresFiltered(ArrayList<Store> filteredStores) {
        // The dialog's result replaces what is shown. onSearchApplied may narrow it further right
        // after.
        showStores(filteredStores);
    }

    /**
     * Comes after onStoresFiltered: the filtered stores are narrowed to those whose name holds
     * the text.
     */
    @Override
    public void onSearchApplied(String text, String label) {
        ArrayList<Store> found = new ArrayList<>();
        for (Store store : shownStores) {
            // The match ignores case in the default locale and ignores leading and trailing
            // spaces. "pizza" matches "Pizza Hub". A blank text matches every name, because
            // contains("") is true.
            if (store.getName().toLowerCase(Locale.getDefault()).contains(text.trim().toLowerCase(Locale.getDefault()))) {
                found.add(store);
            }
        }
        showStores(found);
        // The label tells the user which search narrowed the list.
        searchText.setText(getString(R.string.text_search_for, label, text.trim()));
        searchText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFilterApplied(FilterDialog.FilterState state) {
        filterState = state;
        // A state without search text hides the label. With search text, onSearchApplied has
        // already set the label.
        if (state.getSearchText() == null) {
            searchText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFilterReset() {
        // Restores the full list for the selected type, as showStores copies it.
        showStores(stores);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivToolbarRightIcon3) {
            // The same icon opens and closes the menu.
            userMenuRecycler.setVisibility(userMenuRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btnFilter) {
            openFilterDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open user menu first, and leaves the screen only when the menu is already
        // hidden.
        if (userMenuRecycler.getVisibility() == View.VISIBLE) {
            userMenuRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

        @NonNull
        @Override
        public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
            // Rows exist only after a type is selected, so selectedDelivery is non-null when a row
            // binds.
            final Store store = shownStores.get(position);
            holder.nameText.setText(store.getName());
            // The store's tag ids are turned into names using the selected type's tag list.
            holder.tagsText.setText(AppUtils.joinTagNames(new ArrayList<>(store.getFamousProductsTagIds()),
                    new ArrayList<>(selectedDelivery.getFamousProductsTags())));
            // The delivery time is truncated to whole units, so 25.8 shows as 25.
            holder.detailText.setText(getString(R.string.text_store_detail, (int) store.getDeliveryTime(), store.getDistance(),
                    AppUtils.repeatString(store.getPriceRating(), currentBooking.getCurrency())));
            // Store images show only while the settings' store image switch is on.
            if (userSession.isStoreImageEnabled()) {
                holder.imageView.setVisibility(View.VISIBLE);
                // ImageFileHelper sizes the URL to the target view. The placeholder shows while
                // the image loads and when loading fails.
                Glide.with(HomeActivity.this)
                        .load(imageHelper.getSizedImageUrl(store.getImageUrl(), holder.imageView))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because holders are reused for other stores.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(store);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownStores.size();
        }

        class StoreViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final CustomFontTextView nameText, tagsText, detailText;

            StoreViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.ivStoreImage);
                nameText = view.findViewById(R.id.tvStoreName);
                tagsText = view.findViewById(R.id.tvStoreTags);
                detailText = view.findViewById(R.id.tvStoreDetail);
            }
        }
    }
}
