/*
 * Shows one order and lets its owner act on it. onCreate reads the extras and wires eight buttons
 * to onClick; every onResume fetches the order detail, and showOrder draws the summary row, items,
 * stops and courier photos, choosing buttons by status and by whether the order comes from
 * history. For a current order a second request fetches the live status, and a courier in that
 * response reveals the track button. Cancelling picks a reason in a bottom sheet and posts it.
 * Changing items copies the cart into the OrderEdit singleton, which is edited here through
 * CartActionListener callbacks and on the product screen, then posted as order_details.
 */
package com.veldedor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderHistoryDetailResponse;
import com.veldedor.models.singleton.OrderEdit;
import com.veldedor.parser.ApiInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.adapter.CancelReasonAdapter;
import app.adapter.CartProductAdapter2;
import app.adapter.CourierAdapter;
import app.adapter.OrderAdapter;
import app.adapter.OrderAddressAdapter;
import app.adapter.OrderHistoryAdapter;
import app.adapter.OrderImagePagerAdapter;
import app.adapter.StoreProductAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.ui.CartActionListener;
import app.ui.FeedbackFragment;
import app.ui.InvoiceFragment;
import app.ui.ProviderTrackFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order: its status row, items, stops and photos; for a current order the courier on the map,
 * the invoice, cancelling and changing the items while the store has not accepted it; for a
 * finished order its invoice and the ratings of the courier and the store.
 * Extras (OrdersActivity): "order" (a current order), "isShowHistory", "order_id" (a past order).
 */
public class OrderDetailActivity extends BaseActivity implements CartActionListener {

    /** Statuses up to this one (the order ready at the store) can still be cancelled. */
    private static final int LAST_CANCELLABLE_STATUS = 9;
    /**
     * The status at which the store has not yet accepted the order. This is the only status at
     * which items can be changed, and at any other status an open edit panel is closed.
     */
    private static final int STATUS_WAITING_FOR_STORE = 1;
    /**
     * A finished order. From history, only this status shows the invoice and the rating buttons.
     */
    private static final int STATUS_COMPLETED = 25;

    /**
     * Starts as the "order" extra and is replaced by the fetched detail on each successful load.
     */
    public Order order;
    public boolean isFromHistory;
    public OrderHistoryDetailResponse orderHistoryDetail;
    /**
     * Fetched only for orders not opened from history; it stays null until that second response
     * arrives.
     */
    public ActiveOrderResponse activeOrder;
    /**
     * Fixed at create time and sent by every request through orderParams.
     */
    private String orderId;

    private RecyclerView summaryList, productList, addressList, photoList, editList;
    private LinearLayout editLayout;
    private Button trackButton, invoiceButton, cancelButton, editButton, rateProviderButton, rateStoreButton;
    private CartProductAdapter2 editAdapter;
    private BottomSheetDialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_order_detail));
        order = getIntent().getParcelableExtra("order");
        isFromHistory = getIntent().getBooleanExtra("isShowHistory", false);
        // The "order" extra wins over "order_id". With neither extra, orderId is null and every
        // request carries a null id.
        orderId = order != null ? order.getId() : getIntent().getStringExtra("order_id");

        summaryList = findViewById(R.id.rcvOrderSummary);
        productList = findViewById(R.id.rcvOrderProducts);
        addressList = findViewById(R.id.rcvOrderAddresses);
        photoList = findViewById(R.id.rcvCourierPhotos);
        editList = findViewById(R.id.rcvEditOrder);
        editLayout = findViewById(R.id.llEditOrder);
        trackButton = findViewById(R.id.btnTrackOrder);
        invoiceButton = findViewById(R.id.btnInvoice);
        cancelButton = findViewById(R.id.btnCancelOrder);
        editButton = findViewById(R.id.btnEditOrder);
        rateProviderButton = findViewById(R.id.btnRateProvider);
        rateStoreButton = findViewById(R.id.btnRateStore);
        summaryList.setLayoutManager(new LinearLayoutManager(this));
        productList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setLayoutManager(new LinearLayoutManager(this));
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editList.setLayoutManager(new LinearLayoutManager(this));
        // All eight buttons share onClick. The save and discard buttons of the edit panel are
        // looked up only here.
        for (View view : Arrays.asList(trackButton, invoiceButton, cancelButton, editButton, rateProviderButton,
                rateStoreButton, findViewById(R.id.btnSaveOrderChange), findViewById(R.id.btnDiscardOrderChange))) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so a change made on the product screen or by the store shows.
        loadOrderDetail();
        // editAdapter exists only once an edit has started. The refresh shows changes the product
        // screen made to the shared OrderEdit list this adapter draws.
        if (editAdapter != null) {
            editAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each caller adds its own keys to the fresh map this returns.
     */
    private HashMap<String, Object> orderParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userSession.getUserId());
        map.put("server_token", userSession.getServerToken());
        map.put("order_id", orderId);
        return map;
    }

    private void loadOrderDetail() {
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getOrderDetail(orderParams())
                .enqueue(new Callback<OrderHistoryDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryDetailResponse> call, Response<OrderHistoryDetailResponse> response) {
                        AppUtils.dismissProgress();
                        if (responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // The fetched detail replaces the order, so status and buttons
                                // reflect the server rather than the extra.
                                orderHistoryDetail = response.body();
                                order = orderHistoryDetail.getOrderDetail();
                                showOrder();
                                // The live status is requested only after the detail succeeds, so
                                // showOrder has already hidden the track button before this
                                // response can reveal it.
                                if (!isFromHistory) {
                                    loadActiveOrder();
                                }
                            } else {
                                // A failed or unsuccessful response leaves the previous drawing as
                                // it was.
                                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), OrderDetailActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryDetailResponse> call, Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * The courier, the stops and whether the invoice was seen, for an order still under way.
     */
    private void loadActiveOrder() {
        ApiClient.getClient().create(ApiInterface.class).getOrderStatus(orderParams())
                .enqueue(new Callback<ActiveOrderResponse>() {
                    @Override
                    public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                        if (responseHandler.isSuccessful(response) && response.body().isSuccess()) {
                            activeOrder = response.body();
                            // The track button shows only while a courier is assigned.
                            trackButton.setVisibility(activeOrder.getProvider() != null ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                    }
                });
    }

    private void showOrder() {
        // The order's row as the orders screen shows it: status, number, date and name.
        if (isFromHistory) {
            // The order is turned into JSON, the store is added under "store_detail", and the
            // result is parsed as an OrderHistory. This gives the history adapter the same row the
            // orders screen shows, and it relies on both classes using matching Gson field names.
            Gson gson = new Gson();
            JsonObject row = gson.toJsonTree(order).getAsJsonObject();
            row.add("store_detail", gson.toJsonTree(orderHistoryDetail.getStore()));
            ArrayList<OrderHistory> rows = new ArrayList<>(Collections.singletonList(gson.fromJson(row, OrderHistory.class)));
            summaryList.setAdapter(new OrderHistoryAdapter(this, rows, this::onSummaryClick));
        } else {
            summaryList.setAdapter(new OrderAdapter(this, new ArrayList<>(Collections.singletonList(order)), this::onSummaryClick));
        }
        String currency = orderHistoryDetail.getCurrency();
        List<CartProducts> products = orderHistoryDetail.getCartDetail().getProducts();
        // A cart without products shows an empty list instead of failing.
        productList.setAdapter(new StoreProductAdapter(this, products == null ? new ArrayList<CartProducts>() : products, currency));
        boolean isCourier = order.getDeliveryType() == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER;
        // The stop list is filled for every order but shown only for courier orders.
        addressList.setVisibility(isCourier ? View.VISIBLE : View.GONE);
        addressList.setAdapter(new OrderAddressAdapter(orderHistoryDetail.getCartDetail().getDestinationAddresses()));
        // Copied so that a null photo list becomes an empty one and the adapter never holds the
        // order's own list.
        ArrayList<String> photos = order.getImageUrl() == null ? new ArrayList<String>() : new ArrayList<>(order.getImageUrl());
        photoList.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        photoList.setAdapter(new CourierAdapter(this, photos));

        int status = order.getOrderStatus();
        boolean isCompleted = status == STATUS_COMPLETED;
        trackButton.setVisibility(View.GONE);
        // Cancel is shown for current orders up to status 9: status 5 shows it, status 12 does
        // not.
        cancelButton.setVisibility(!isFromHistory && status <= LAST_CANCELLABLE_STATUS ? View.VISIBLE : View.GONE);
        // Edit needs a current, non-courier order still at status 1.
        editButton.setVisibility(!isFromHistory && !isCourier && status == STATUS_WAITING_FOR_STORE ? View.VISIBLE : View.GONE);
        // A current order always offers its invoice, while a past one offers it only at status 25.
        invoiceButton.setVisibility(!isFromHistory || isCompleted ? View.VISIBLE : View.GONE);
        // Each rating button also needs the party being rated to be present in the detail.
        rateProviderButton.setVisibility(isFromHistory && isCompleted && orderHistoryDetail.getProviderDetail() != null ? View.VISIBLE : View.GONE);
        rateStoreButton.setVisibility(isFromHistory && isCompleted && orderHistoryDetail.getStore() != null ? View.VISIBLE : View.GONE);
        // An edit panel left open is closed once a refetch finds the store past status 1.
        if (status != STATUS_WAITING_FOR_STORE) {
            editLayout.setVisibility(View.GONE);
        }
    }

    private void onSummaryClick(int position) {
        // The row is the order itself; this screen already shows it.
    }

    /**
     * The "isStoreRating" argument tells the fragment whether the store or the courier is being
     * rated.
     */
    private void openFeedback(boolean isStoreRating) {
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putBoolean("isStoreRating", isStoreRating);
        feedbackFragment.setArguments(args);
        feedbackFragment.show(getSupportFragmentManager(), feedbackFragment.getClass().getName());
    }

    /**
     * Called by FeedbackFragment once the server has the store's rating.
     */
    public void setStoreRating(float rating) {
        setToolbarTitle(getString(R.string.text_order_detail));
        // The button shows the given rating and is disabled, so it cannot open feedback again.
        rateStoreButton.setText(getString(R.string.text_rated, rating));
        rateStoreButton.setEnabled(false);
    }

    /**
     * Called by FeedbackFragment once the server has the courier's rating.
     */
    public void setProviderRating(float rating) {
        setToolbarTitle(getString(R.string.text_order_detail));
        // As with the store, the courier's button keeps the given rating and stays disabled.
        rateProviderButton.setText(getString(R.string.text_rated, rating));
        rateProviderButton.setEnabled(false);
    }

    // ---- cancel

    private void showCancelDialog() {
        final List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.cancel_order_reasons));
        // Holds -1 until a reason is tapped. It is a one-element array so that the anonymous
        // classes can write and read it.
        final int[] selected = {-1};
        cancelDialog = new BottomSheetDialog(this);
        cancelDialog.setContentView(R.layout.dialog_cancel_order);
        RecyclerView reasonList = cancelDialog.findViewById(R.id.rcvCancelReason);
        final CancelReasonAdapter adapter = new CancelReasonAdapter(reasons) {
            @Override
            public void onReasonSelected(int position) {
                selected[0] = position;
            }
        };
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        reasonList.setAdapter(adapter);
        cancelDialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.findViewById(R.id.btnCancelOrderConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last reason in the array stands for the free-text reason typed in the
                // adapter. With four reasons, index 3 reads that text, index 1 sends
                // reasons.get(1), and -1 gives "", which shows a toast instead of cancelling.
                String reason = selected[0] == reasons.size() - 1 ? adapter.getOtherReason()
                        : selected[0] >= 0 ? reasons.get(selected[0]) : "";
                if (TextUtils.isEmpty(reason)) {
                    AppUtils.showToast(getString(R.string.msg_plz_give_cancel_reason), OrderDetailActivity.this);
                } else {
                    cancelOrder(reason);
                }
            }
        });
        cancelDialog.show();
    }

    private void cancelOrder(String reason) {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = orderParams();
        map.put("cancel_reason", reason);
        ApiClient.getClient().create(ApiInterface.class).cancelOrder(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // On success the sheet closes and the screen is left, since the order is
                        // no longer current.
                        cancelDialog.dismiss();
                        AppUtils.showToast(getString(R.string.msg_order_canceled), OrderDetailActivity.this);
                        onBackNavigation();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), OrderDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    // ---- order change

    /**
     * Copies the order's items into OrderEdit, where this list and the product screen (opened with
     * is_order_change) change them until they are sent or dropped.
     */
    private void startOrderEdit() {
        Gson gson = new Gson();
        OrderEdit orderEdit = OrderEdit.getInstance();
        // Both OrderEdit lists are cleared first, so items from an earlier edit do not carry over.
        orderEdit.getOrderEditedProductWithSelectedSpecificationList().clear();
        orderEdit.getOrderEditedProductItemWithAllSpecificationList().clear();
        orderEdit.setOrderCurrency(orderHistoryDetail.getCurrency());
        for (CartProducts products : orderHistoryDetail.getCartDetail().getProducts()) {
            // Each product is copied through a Gson round trip, so edits change only OrderEdit's
            // copies and never orderHistoryDetail until the change is sent.
            orderEdit.getOrderEditedProductWithSelectedSpecificationList().add(gson.fromJson(gson.toJson(products), CartProducts.class));
        }
        editAdapter = new CartProductAdapter2(this, orderEdit.getOrderEditedProductWithSelectedSpecificationList());
        editList.setAdapter(editAdapter);
        editLayout.setVisibility(View.VISIBLE);
    }

    private void setItemQuantity(CartProductItems item, int quantity) {
        item.setQuantity(quantity);
        // The line total is (item price + specification price) × quantity: price 100 with
        // specifications of 20 at quantity 3 gives 360, and a tax of 5 becomes 15.
        item.setTotalItemAndSpecificationPrice((item.getItemPrice() + item.getTotalSpecificationPrice()) * quantity);
        item.setTotalItemTax(item.getTotalTax() * quantity);
        editAdapter.notifyDataSetChanged();
    }

    @Override
    public void increaseQuantity(CartProductItems item) {
        setItemQuantity(item, item.getQuantity() + 1);
    }

    @Override
    public void decreaseQuantity(CartProductItems item) {
        // Decreasing never goes below 1; an item leaves the order only through removeItem.
        if (item.getQuantity() > 1) {
            setItemQuantity(item, item.getQuantity() - 1);
        }
    }

    @Override
    public void removeItem(int section, int position) {
        ArrayList<CartProducts> products = OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList();
        // When a product's last item is removed, the whole product is removed, so no empty section
        // remains and later section indices shift down by one.
        products.get(section).getItems().remove(position);
        if (products.get(section).getItems().isEmpty()) {
            products.remove(section);
        }
        editAdapter.notifyDataSetChanged();
    }

    @Override
    public void openProductItem(int section, int position, CartProductItems item, ProductDetail productDetail) {
        // An item without product data cannot be opened on the product screen.
        if (item.getProductItem() == null) {
            return;
        }
        item.getProductItem().setCurrency(orderHistoryDetail.getCurrency());
        Intent intent = new Intent(this, ProductSpecificationActivity.class);
        // The section and index tell the product screen which entry of OrderEdit's list to
        // replace.
        intent.putExtra("update_item_index", position);
        intent.putExtra("update_item_index_section", section);
        intent.putExtra("product_item", item.getProductItem());
        intent.putExtra("product_detail", productDetail);
        intent.putExtra("is_order_change", true);
        startActivity(intent);
    }

    private void sendOrderChange() {
        // An order emptied of all items is refused before any request is made.
        if (OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList().isEmpty()) {
            AppUtils.showToast(getString(R.string.msg_order_needs_item), this);
            return;
        }
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = orderParams();
        map.put("order_details", OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList());
        ApiClient.getClient().create(ApiInterface.class).changeOrder(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The panel closes and the detail is fetched again, so the screen shows
                        // the server's version of the order.
                        editLayout.setVisibility(View.GONE);
                        AppUtils.showToast(getString(R.string.msg_order_changed), OrderDetailActivity.this);
                        loadOrderDetail();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), OrderDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    // ---- courier photos

    @Override
    public void showCourierImage(int position) {
        // A negative position is ignored.
        if (position < 0) {
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_order_images);
        ViewPager pager = dialog.findViewById(R.id.vpOrderImages);
        // The pager shows a copy of the order's photos and opens on the one that was tapped.
        pager.setAdapter(new OrderImagePagerAdapter(this, new ArrayList<>(order.getImageUrl()), R.layout.item_order_image));
        pager.setCurrentItem(position);
        dialog.show();
    }

    @Override
    public Context getContext() {
        // Returns null while the activity is finishing, which lets callers of the listener see
        // that the screen is going away.
        return isFinishing() ? null : this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTrackOrder) {
            // The tracking and invoice fragments are shown under their class names as tags.
            new ProviderTrackFragment().show(getSupportFragmentManager(), ProviderTrackFragment.class.getName());
        } else if (id == R.id.btnInvoice) {
            new InvoiceFragment().show(getSupportFragmentManager(), InvoiceFragment.class.getName());
        } else if (id == R.id.btnCancelOrder) {
            showCancelDialog();
        } else if (id == R.id.btnEditOrder) {
            startOrderEdit();
        } else if (id == R.id.btnSaveOrderChange) {
            sendOrderChange();
        } else if (id == R.id.btnDiscardOrderChange) {
            // Discarding only hides the panel. The copies stay in OrderEdit until the next edit
            // clears them.
            editLayout.setVisibility(View.GONE);
        } else if (id == R.id.btnRateProvider) {
            openFeedback(false);
        } else if (id == R.id.btnRateStore) {
            openFeedback(true);
        }
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation runs after finishing, replacing the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
