/*
 * Shows one store's menu and keeps its item counts in step with the cart held in currentBooking,
 * which this screen shares with other screens. onCreate binds the views and adapters before
 * loadProducts, because the product callback fills the adapters and reads the views. Each cart
 * change edits currentBooking first. Then submitCart sends the whole cart, or clearCartThenAdd
 * empties it, and the cart is reloaded from the server. updateCartQuantities then recomputes each
 * item's count, the cart badge and the list. onResume reloads the cart and reopens clickState, so
 * changes made on the cart or specification screens show when the user returns.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Product;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductGroup;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.StoreClosedResult;
import com.veldedor.models.responsemodels.AddCartResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.StoreProductResponse;
import com.veldedor.parser.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.ProductCategoryAdapter;
import app.adapter.ProductSectionAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.StickyHeaderDecoration;
import app.dialogs.ChooseRepeatDialog;
import app.dialogs.CustomAlertDialog;
import app.dialogs.ProductFilterDialog;
import app.dialogs.TableBookingDialog;
import app.ui.StoreReviewFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A store's menu: its product sections with a category strip, search and section filter, adding
 * items to the cart, table booking and the store's reviews. Opened with the store as the
 * "selected_store" extra.
 */
public class StoreProductActivity extends BaseActivity {

    /**
     * A one-shot gate for opening the product screen: closed on the first tap, opened again when
     * this screen comes back.
     */
    public static class ClickState {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public Store storeDetail;
    /**
     * Public and final so code holding this activity can close the same gate; onResume reopens it
     * every time the screen returns.
     */
    public final ClickState clickState = new ClickState();

    /**
     * The same list is handed to the section adapter and later to setProducts; loadProducts clears
     * and refills it in place, and the cart and category code walk it to set counts and filter
     * flags.
     */
    private final ArrayList<Product> products = new ArrayList<>();
    /**
     * Refilled in place and followed by notifyDataSetChanged, so the category adapter's positions
     * index straight into this list.
     */
    private final ArrayList<ProductGroup> productGroups = new ArrayList<>();
    private ProductSectionAdapter productAdapter;
    private ProductCategoryAdapter categoryAdapter;
    private RecyclerView productList, categoryList;
    private TextView storeStatusView, cartCountView, tableBookingView, emptyView;
    /**
     * Kept so every re-run of the adapter filter, after a category pick or a cart refresh, keeps
     * the user's search text.
     */
    private String searchQuery = "";
    /**
     * Null means no group is picked and every section may show; showCategory compares it by
     * reference to toggle.
     */
    private ProductGroup shownGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);
        setupToolbar();
        // The extra must be present: getName is called on it right away.
        storeDetail = getIntent().getParcelableExtra("selected_store");
        setToolbarTitle(storeDetail.getName());
        bindViews();
        setClickListeners();
        // Runs last: its callback fills the adapters and views that bindViews has just set up.
        loadProducts();
    }

    protected void bindViews() {
        productList = findViewById(R.id.rcvStoreProduct);
        categoryList = findViewById(R.id.rcvProductCategory);
        storeStatusView = findViewById(R.id.tvStoreStatus);
        cartCountView = findViewById(R.id.tvCartCount);
        tableBookingView = findViewById(R.id.tvTableBooking);
        emptyView = findViewById(R.id.tvNoProduct);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.addItemDecoration(new StickyHeaderDecoration());
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        productAdapter = new ProductSectionAdapter(this, products, true);
        productList.setAdapter(productAdapter);
        categoryAdapter = new ProductCategoryAdapter(this, productGroups) {
            @Override
            public void onCategorySelected(int position) {
                // Negative positions are ignored, so only a real index reaches productGroups.get.
                if (position >= 0) {
                    showCategory(productGroups.get(position));
                }
            }
        };
        categoryList.setAdapter(categoryAdapter);
    }

    protected void setClickListeners() {
        findViewById(R.id.btnProductFilter).setOnClickListener(this);
        findViewById(R.id.btnStoreReviews).setOnClickListener(this);
        findViewById(R.id.btnStoreInfo).setOnClickListener(this);
        findViewById(R.id.btnTableBooking).setOnClickListener(this);
        findViewById(R.id.llCart).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickState.setEnabled(true);
        // Refreshes the counts, since the cart may have changed on the cart or specification
        // screen opened from here.
        loadCart();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnProductFilter) {
            // The dialog gets the product list and the current search; onSearch stores the new
            // text before filtering, so later re-filters keep it.
            new ProductFilterDialog(this, products, searchQuery, new ProductFilterDialog.SearchListener() {
                @Override
                public void onSearch(String query) {
                    searchQuery = query;
                    productAdapter.getFilter().filter(query);
                }
            }).show();
        } else if (id == R.id.btnStoreReviews) {
            new StoreReviewFragment().show(getSupportFragmentManager(), "store_reviews");
        } else if (id == R.id.btnStoreInfo) {
            Intent intent = new Intent(this, ReviewActivity.class);
            intent.putExtra("selected_store", storeDetail);
            startActivity(intent);
        } else if (id == R.id.btnTableBooking) {
            openTableBooking();
        } else if (id == R.id.llCart) {
            startActivity(new Intent(this, CartActivity.class));
        }
    }

    /**
     * Loads the store with its products and product groups. Every section starts in the filter.
     */
    private void loadProducts() {
        // Every path through the callback below dismisses this progress, on success, server error
        // or failure.
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = getCommonParams();
        map.put("store_id", storeDetail.getId());
        ApiClient.getClient().create(ApiInterface.class).getStoreProductList(map).enqueue(new Callback<StoreProductResponse>() {
            @Override
            public void onResponse(Call<StoreProductResponse> call, Response<StoreProductResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The store is replaced by the server's copy, so table reservation, taxes
                        // and currency are read from the fresh data from then on.
                        storeDetail = response.body().getStore();
                        products.clear();
                        for (Product product : response.body().getProducts()) {
                            product.setProductFiltered(true);
                            products.add(product);
                        }
                        productAdapter.setProducts(products);
                        productGroups.clear();
                        productGroups.addAll(response.body().getProductGroups());
                        categoryAdapter.notifyDataSetChanged();
                        // Both run only after the lists are refilled, so the cart counts land on
                        // the new product items.
                        showStoreStatus();
                        updateCartQuantities();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), StoreProductActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreProductResponse> call, Throwable t) {
                // On failure the error is only logged, and the lists keep whatever they held
                // before.
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Open or closed now by the store's hours, on the server's clock in the city's time zone.
     */
    private void showStoreStatus() {
        tableBookingView.setVisibility(storeDetail.isTableReservation() ? View.VISIBLE : View.GONE);
        // The table booking label and its button both follow the store's reservation flag.
        findViewById(R.id.btnTableBooking).setVisibility(storeDetail.isTableReservation() ? View.VISIBLE : View.GONE);
        // When the booking holds no server time, the device's current time is formatted with the
        // same ISO format as the fallback.
        String now = TextUtils.isEmpty(currentBooking.getServerTime())
                ? responseHandler.isoDateFormat.format(new java.util.Date()) : currentBooking.getServerTime();
        StoreClosedResult result = AppUtils.getStoreClosedStatus(this, storeDetail.getStoreTime(), now,
                currentBooking.getTimeZone(), false, null);
        // A closed store shows its reopening text, an open one the plain open label.
        storeStatusView.setText(result.isStoreClosed() ? result.getReOpenAt() : getString(R.string.text_open));
    }

    /**
     * Shows only the sections of the product group, or every section again when it is picked a
     * second time.
     */
    private void showCategory(ProductGroup group) {
        // Toggle by reference. Picking A gives A, picking A again gives null (all sections), and
        // picking B then gives B.
        shownGroup = group == shownGroup ? null : group;
        for (Product product : products) {
            // A product stays in the filter when no group is shown, when the group has no id list,
            // or when its id is in that list.
            product.setProductFiltered(shownGroup == null || shownGroup.getProductIds() == null
                    || shownGroup.getProductIds().contains(product.getProductDetail().getId()));
        }
        // The flags alone do not redraw; the filter is re-run with the stored search so both
        // conditions apply together.
        productAdapter.getFilter().filter(searchQuery);
    }

    // ---- cart

    private void loadCart() {
        ApiClient.getClient().create(ApiInterface.class).getCart(getCommonParams()).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                // A valid response that reports no success means the server holds no cart, so the
                // local cart is emptied before the save.
                if (responseHandler.isSuccessful(response) && !response.body().isSuccess()) {
                    currentBooking.clearCart();
                }
                responseHandler.saveCart(response);
                // Runs on every response, so the counts always follow whatever the cart now holds.
                updateCartQuantities();
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
            }
        });
    }

    /**
     * Each item of the menu shows how many of it the cart holds (over all its cart lines), and the
     * cart button the number of units in the cart.
     */
    private void updateCartQuantities() {
        // Counts units, not lines. Two lines of 2 and 3 give a badge of 5.
        int cartCount = 0;
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            for (CartProductItems line : cartProducts.getItems()) {
                cartCount += line.getQuantity();
            }
        }
        for (Product product : products) {
            // An item chosen with different specifications can sit on several cart lines, so its
            // count sums them all. Lines of 1 and 2 give 3.
            for (ProductItem item : product.getItems()) {
                int quantity = 0;
                for (CartProductItems line : findCartLines(item)) {
                    quantity += line.getQuantity();
                }
                item.setCartItemQuantity(quantity);
            }
        }
        cartCountView.setText(String.valueOf(cartCount));
        // The filter is re-run with the current search so the sections redraw with the new counts.
        productAdapter.getFilter().filter(searchQuery);
        // The empty label looks at the whole product list, not at what the filter leaves shown.
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches on item id across every cart group, keeping cart order. TextUtils.equals treats two
     * null ids as equal. Callers take the last entry as the line to change, which is where new
     * lines are appended.
     */
    private List<CartProductItems> findCartLines(ProductItem item) {
        List<CartProductItems> lines = new ArrayList<>();
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            for (CartProductItems line : cartProducts.getItems()) {
                if (TextUtils.equals(line.getItemId(), item.getId())) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /**
     * Opens the specification screen for a new line. When the user comes back, onResume reloads
     * the cart and the counts.
     */
    public void openProductSpecification(ProductDetail productDetail, ProductItem productItem, View view, boolean isUpdate) {
        Intent intent = new Intent(this, ProductSpecificationActivity.class);
        intent.putExtra("product_item", productItem);
        intent.putExtra("product_detail", productDetail);
        intent.putExtra("selected_store", storeDetail);
        // A new item: no cart line is replaced.
        intent.putExtra("update_item_index", -1);
        intent.putExtra("update_item_index_section", -1);
        startActivity(intent);
    }

    /**
     * Adds one of an item without specifications: one more on its cart line, or a new line. Items
     * of another store's cart are only added after the user agrees to clear that cart.
     */
    public void addItemToCart(final ProductItem item, final ProductDetail productDetail) {
        // The store check applies only to a non-empty cart; an empty cart always takes the item.
        if (!currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()
                && !TextUtils.equals(currentBooking.getSelectedStoreId(), storeDetail.getId())) {
            new CustomAlertDialog(this, getString(R.string.text_attention),
                    getString(R.string.msg_other_store_item_in_cart), getString(R.string.text_ok)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    // Clears the cart first; clearCartThenAdd then calls this method again, and
                    // the now-empty cart passes the store check.
                    clearCartThenAdd(item, productDetail);
                }
            }.show();
            // Nothing is added until the dialog is answered.
            return;
        }
        List<CartProductItems> lines = findCartLines(item);
        // An item without specifications already in the cart just gains one unit on its last line.
        if (!lines.isEmpty()) {
            changeQuantity(lines.get(lines.size() - 1), 1);
            return;
        }
        CartProductItems line = new CartProductItems();
        line.setItemId(item.getId());
        line.setUniqueId(item.getUniqueId());
        line.setItemName(item.getName());
        line.setQuantity(1);
        line.setImageUrl(item.getImageUrl());
        line.setDetails(item.getDetails());
        line.setSpecifications(new ArrayList<Specifications>());
        line.setItemPrice(item.getPrice());
        line.setItemNote("");
        // The rate is the item's own tax when the store taxes per item, otherwise the store's
        // total taxes.
        line.setTax(storeDetail.isUseItemTax() ? item.getTotalTax() : storeDetail.getTotalTaxes());
        // The tax for one unit comes from the price, the rate above and whether prices include
        // tax; the total starts equal because the quantity is 1.
        line.setItemTax(CartActivity.calculateTax(item.getPrice(), line.getTax(), storeDetail.isTaxIncluded()));
        line.setTotalTax(line.getItemTax());
        line.setTaxesDetails(item.getTaxesDetails());
        CartProducts group = null;
        // Finds the cart group for this item's product. With several matches the last one wins.
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cartProducts.getProductId(), item.getProductId())) {
                group = cartProducts;
            }
        }
        if (group == null) {
            group = new CartProducts();
            group.setItems(new ArrayList<CartProductItems>());
            group.setProductId(item.getProductId());
            group.setProductName(productDetail.getName());
            group.setUniqueId(productDetail.getUniqueId());
            // A product not yet in the cart gets a new group, appended to the cart.
            currentBooking.addCartProduct(group);
        }
        group.getItems().add(line);
        // Records the store and its tax mode, so the next add passes the store check and the order
        // is built with this store's tax rules.
        currentBooking.setSelectedStoreId(storeDetail.getId());
        currentBooking.setTaxIncluded(storeDetail.isTaxIncluded());
        currentBooking.setUseItemTax(storeDetail.isUseItemTax());
        submitCart();
    }

    public void increaseItemQuantity(final ProductItem item, int section, int itemIndex) {
        final List<CartProductItems> lines = findCartLines(item);
        // Only items already in the cart can be increased; otherwise nothing happens.
        if (lines.isEmpty()) {
            return;
        }
        if (item.getSpecifications().isEmpty()) {
            changeQuantity(lines.get(lines.size() - 1), 1);
            return;
        }
        // An item with specifications: choose them again, or repeat the last chosen line.
        final ProductDetail productDetail = productAdapter.getProducts().get(section).getProductDetail();
        // The dialog names the specifications of the last line, the one that Repeat will add to.
        new ChooseRepeatDialog(this, describeSpecifications(lines.get(lines.size() - 1))) {
            @Override
            public void onChooseClick() {
                dismiss();
                // The item goes to the specification screen with a quantity of 1, as a fresh
                // choice rather than a copy of a line.
                item.setCartItemQuantity(1);
                openProductSpecification(productDetail, item, null, false);
            }

            @Override
            public void onRepeatClick() {
                dismiss();
                changeQuantity(lines.get(lines.size() - 1), 1);
            }
        }.show();
    }

    public void decreaseItemQuantity(ProductItem item, int section, int itemIndex) {
        List<CartProductItems> lines = findCartLines(item);
        if (!lines.isEmpty()) {
            // One less on the last matching line. An item with no line is left as it is.
            changeQuantity(lines.get(lines.size() - 1), -1);
        }
    }

    private String describeSpecifications(CartProductItems line) {
        StringBuilder names = new StringBuilder();
        for (Specifications specification : line.getSpecifications()) {
            for (SpecificationSubItem subItem : specification.getList()) {
                // Joins every sub-item name of every specification with ", ". Sizes [Large] and
                // extras [Cheese, Olives] give "Large, Cheese, Olives"; no specifications give "".
                names.append(names.length() == 0 ? "" : ", ").append(subItem.getName());
            }
        }
        return names.toString();
    }

    /**
     * Changes a cart line by delta units; a line at 0 leaves the cart, and an empty cart is
     * cleared on the server.
     */
    private void changeQuantity(CartProductItems line, int delta) {
        // Finds the group that holds this line and stops at the first match.
        for (CartProducts group : currentBooking.getCartProductWithSelectedSpecificationList()) {
            if (group.getItems().contains(line)) {
                line.setQuantity(line.getQuantity() + delta);
                // A line that reaches 0 or less leaves its group; a quantity of 1 with delta -1
                // becomes 0 and is removed.
                if (line.getQuantity() <= 0) {
                    group.getItems().remove(line);
                }
                if (group.getItems().isEmpty()) {
                    // The list is changed inside its own for-each loop. This is only sound because
                    // the break below follows at once, before the loop would advance.
                    currentBooking.getCartProductWithSelectedSpecificationList().remove(group);
                }
                break;
            }
        }
        // An empty cart is cleared on the server through clearCartThenAdd with no item; otherwise
        // the whole cart is sent again.
        if (currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
            clearCartThenAdd(null, null);
        } else {
            submitCart();
        }
    }

    private void submitCart() {
        AppUtils.showProgress(this, false);
        // The request carries the whole cart built by CartActivity.buildCartOrder, not just the
        // changed line.
        ApiClient.getClient().create(ApiInterface.class)
                .addItemInCart(ApiClient.toRequestBody(CartActivity.buildCartOrder(this)))
                .enqueue(new Callback<AddCartResponse>() {
                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        AppUtils.dismissProgress();
                        if (responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Only a successful reply updates the cart id, city, currency and
                                // languages; an error is shown through handleErrorCode.
                                currentBooking.setCartId(response.body().getCartId());
                                currentBooking.setCartCityId(response.body().getCityId());
                                currentBooking.setCartCurrency(storeDetail.getCurrency());
                                currentBooking.setStoreLangs(storeDetail.getLang());
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), StoreProductActivity.this);
                            }
                        }
                        // The cart is reloaded after every reply and after a failure, so the local
                        // cart and counts follow the server's copy.
                        loadCart();
                    }

                    @Override
                    public void onFailure(Call<AddCartResponse> call, Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                        loadCart();
                    }
                });
    }

    /**
     * Clears the cart on the server and here, then adds the item when one is given.
     */
    private void clearCartThenAdd(final ProductItem item, final ProductDetail productDetail) {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = getCommonParams();
        // The server clears the cart named by the stored cart id.
        map.put("cart_id", currentBooking.getCartId());
        ApiClient.getClient().create(ApiInterface.class).clearCart(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                // The local cart is cleared only after the server reports success, so a failure
                // leaves both carts as they were.
                if (responseHandler.isSuccessful(response)) {
                    currentBooking.clearCart();
                    if (item != null) {
                        // The item held back by the store check is added now, to the empty cart.
                        addItemToCart(item, productDetail);
                    } else {
                        // With no item to add, only the counts and the badge are refreshed.
                        updateCartQuantities();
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

    // ---- table booking

    private void openTableBooking() {
        // Opens the booking dialog for this store, passing the session and the response handler.
        new TableBookingDialog(this, userSession, responseHandler, storeDetail, null, null) {
            @Override
            public void onTableBookingConfirmed(Store store, int tableBookingType) {
                dismiss();
                // The label reads the table number and person count from currentBooking once the
                // booking is confirmed.
                tableBookingView.setText(getString(R.string.text_table_booked, currentBooking.getTableNumber(),
                        currentBooking.getNumberOfPerson()));
                // A non-empty cart is submitted again after the booking; an empty cart is left
                // alone.
                if (!currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
                    submitCart();
                }
            }
        }.show();
    }
}
