/*
 * Shows and edits the cart the server holds, which is kept locally in the CurrentBooking
 * singleton. Each resume runs loadCart, which hands the response to responseHandler.saveCart and
 * then calls showCart to redraw the adapter and sum the tax of the lines. An edit changes the
 * booking's group list in place. submitCart then sends the whole cart, built by buildCartOrder,
 * and reloads it. The static tax and totals helpers feed buildCartOrder, which recomputes every
 * line and group before summing.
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
import com.google.gson.Gson;
import com.veldedor.models.datamodels.CartOrder;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.responsemodels.AddCartResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiInterface;

import java.util.HashMap;

import app.adapter.CartProductAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's cart as the server holds it: its lines with + / - / remove, a tap to edit a line on
 * the product screen, clearing, the totals, and on to checkout.
 */
public class CartActivity extends BaseActivity {

    private CartProductAdapter cartAdapter;
    private RecyclerView cartList;
    /**
     * showCart toggles these together: the empty view shows only when the cart has no groups, and
     * the totals only when it has some.
     */
    private View emptyView, totalsView;
    private TextView itemTotalView, taxView, totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_cart));
        bindViews();
        findViewById(R.id.btnCheckout).setOnClickListener(this);
        findViewById(R.id.btnClearCart).setOnClickListener(this);
    }

    protected void bindViews() {
        cartList = findViewById(R.id.rcvCart);
        emptyView = findViewById(R.id.llEmptyCart);
        totalsView = findViewById(R.id.llCartTotal);
        itemTotalView = findViewById(R.id.tvCartItemTotal);
        taxView = findViewById(R.id.tvCartTax);
        totalView = findViewById(R.id.tvCartTotal);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity and the group list the booking returns now; the public
        // edit methods below change that list and ask the server to store it.
        cartAdapter = new CartProductAdapter(this, currentBooking.getCartProductWithSelectedSpecificationList());
        cartList.setAdapter(cartAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means that coming back from the product screen or checkout shows
        // the server's current cart.
        loadCart();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCheckout) {
            startActivity(new Intent(this, CheckoutActivity.class));
        } else if (v.getId() == R.id.btnClearCart) {
            clearCart();
        }
    }

    private void loadCart() {
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getCart(getCommonParams()).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                AppUtils.dismissProgress();
                // No cart on the server means an empty cart here too.
                if (responseHandler.isSuccessful(response) && !response.body().isSuccess()) {
                    currentBooking.clearCart();
                }
                // Every response reaches saveCart, successful or not; showCart then draws whatever
                // the booking holds afterwards.
                responseHandler.saveCart(response);
                showCart();
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
                showCart();
            }
        });
    }

    /**
     * The lines and the totals, or the empty view. Item total is without tax; the total adds the
     * tax (taken out of the prices first when they include it).
     */
    private void showCart() {
        cartAdapter.notifyDataSetChanged();
        boolean empty = currentBooking.getCartProductWithSelectedSpecificationList().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        cartList.setVisibility(empty ? View.GONE : View.VISIBLE);
        totalsView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Tax is summed over every line of every group from getTotalItemTax. updateLineTotals sets
        // that to unit tax times quantity, for example 0.5 × 3 = 1.5.
        double tax = 0;
        for (CartProducts cartProducts : currentBooking.getCartProductWithSelectedSpecificationList()) {
            for (CartProductItems line : cartProducts.getItems()) {
                tax += line.getTotalItemTax();
            }
        }
        String currency = currentBooking.getCartCurrency();
        itemTotalView.setText(currency + responseHandler.priceFormat.format(currentBooking.getTotalCartAmount()));
        taxView.setText(currency + responseHandler.priceFormat.format(tax));
        // With an item total of 20 and tax of 1.5, the total reads the currency followed by 21.5
        // in priceFormat's form.
        totalView.setText(currency + responseHandler.priceFormat.format(currentBooking.getTotalCartAmount() + tax));
    }

    public void increaseItemQuantity(CartProductItems item) {
        // The quantity changes in the booking's own line before the request, and there is no upper
        // limit here.
        item.setQuantity(item.getQuantity() + 1);
        submitCart();
    }

    /**
     * A line does not go below one; remove takes it out.
     */
    public void decreaseItemQuantity(CartProductItems item) {
        // At quantity 1 a decrease does nothing and sends no request.
        if (item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);
            submitCart();
        }
    }

    public void removeItem(int section, int position) {
        // section and position must be valid indices into the booking's list and the group's
        // items, or get/remove throw IndexOutOfBoundsException.
        CartProducts group = currentBooking.getCartProductWithSelectedSpecificationList().get(section);
        group.getItems().remove(position);
        // A group left with no lines is dropped, so no empty section stays in the cart.
        if (group.getItems().isEmpty()) {
            currentBooking.getCartProductWithSelectedSpecificationList().remove(section);
        }
        // When the last line goes, the server cart is cleared rather than sent with no products.
        if (currentBooking.getCartProductWithSelectedSpecificationList().isEmpty()) {
            clearCart();
        } else {
            submitCart();
        }
    }

    /**
     * Opens the line on the product screen in update mode: the catalog item with this line's
     * choices, quantity and note.
     */
    public void openItemDetail(int section, int position, CartProductItems line, ProductDetail productDetail) {
        ProductItem catalogItem = null;
        // The catalog list is searched for the line's item id with no early exit, so the last
        // match wins.
        for (ProductItem item : currentBooking.getCartProductItemWithAllSpecificationList()) {
            if (TextUtils.equals(item.getId(), line.getItemId())) {
                catalogItem = item;
            }
        }
        // A line whose item is not in the catalog list cannot be edited; the tap does nothing.
        if (catalogItem == null) {
            return;
        }
        Gson gson = new Gson();
        // The Gson round trip builds a separate object graph, so marking the line's choices below
        // leaves the catalog item held by the booking unchanged.
        ProductItem productItem = gson.fromJson(gson.toJson(catalogItem), ProductItem.class);
        for (Specifications specification : productItem.getSpecifications()) {
            for (SpecificationSubItem subItem : specification.getList()) {
                SpecificationSubItem chosen = findChosen(line, specification, subItem);
                // Each sub item of the copy is selected exactly when the line holds it, and it
                // then takes the line's quantity for it. Every other sub item is deselected,
                // whatever its catalog default was.
                subItem.setIsDefaultSelected(chosen != null);
                if (chosen != null) {
                    subItem.setQuantity(chosen.getQuantity());
                }
            }
        }
        productItem.setQuantity(line.getQuantity());
        productItem.setInstruction(line.getItemNote());
        productItem.setCartItemQuantity(0);
        productItem.setCurrency(currentBooking.getCartCurrency());
        Intent intent = new Intent(this, ProductSpecificationActivity.class);
        intent.putExtra("product_item", productItem);
        intent.putExtra("product_detail", productDetail);
        // The position and section name the line being edited within the booking's cart.
        intent.putExtra("update_item_index", position);
        intent.putExtra("update_item_index_section", section);
        startActivity(intent);
    }

    /**
     * Matches first on the group's unique id and then on the sub item's, returning the line's own
     * sub item, or null when the line lacks it.
     */
    private static SpecificationSubItem findChosen(CartProductItems line, Specifications specification, SpecificationSubItem subItem) {
        for (Specifications chosenGroup : line.getSpecifications()) {
            if (chosenGroup.getUniqueId() == specification.getUniqueId()) {
                for (SpecificationSubItem chosen : chosenGroup.getList()) {
                    if (chosen.getUniqueId() == subItem.getUniqueId()) {
                        return chosen;
                    }
                }
            }
        }
        return null;
    }

    private void submitCart() {
        AppUtils.showProgress(this, false);
        // buildCartOrder recomputes all totals from the current quantities before the whole cart
        // goes out in one request.
        ApiClient.getClient().create(ApiInterface.class).addItemInCart(ApiClient.toRequestBody(buildCartOrder(this)))
                .enqueue(new Callback<AddCartResponse>() {
                    @Override
                    public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                        AppUtils.dismissProgress();
                        // A server refusal is reported through handleErrorCode. In every outcome
                        // (success, refusal or network failure), loadCart follows to redraw from
                        // the server's cart.
                        if (responseHandler.isSuccessful(response) && !response.body().isSuccess()) {
                            AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), CartActivity.this);
                        }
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

    private void clearCart() {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = getCommonParams();
        map.put("cart_id", currentBooking.getCartId());
        ApiClient.getClient().create(ApiInterface.class).clearCart(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    // Only a success from the server empties the local cart; a refusal keeps it
                    // and reports the error code.
                    if (response.body().isSuccess()) {
                        currentBooking.clearCart();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), CartActivity.this);
                    }
                }
                showCart();
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                // On a network failure nothing is redrawn, and the cart stays as shown.
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    // ---- the cart's sums, as the product screen makes them

    /**
     * Tax contained in an inclusive price, or added on top of an exclusive one (tax in percent).
     */
    public static double calculateTax(double price, double tax, boolean taxIncluded) {
        // Inclusive: a price of 110 at 10% holds 110 - 11000/110 = 10 of tax. Exclusive: a price
        // of 100 at 10% adds 100 × 10 × 0.01 = 10.
        if (taxIncluded) {
            return price - ((100 * price) / (100 + tax));
        }
        return price * tax * 0.01;
    }

    /**
     * A line's total and tax for its quantity, from its unit price and unit tax.
     */
    public static void updateLineTotals(CartProductItems line) {
        // Unit price is the item price plus the specification price, e.g. 8 + 2 = 10. For quantity
        // 3 the line total is 30, and the line tax is the unit tax times 3.
        line.setTotalPrice(line.getItemPrice() + line.getTotalSpecificationPrice());
        line.setTotalItemAndSpecificationPrice((line.getItemPrice() + line.getTotalSpecificationPrice()) * line.getQuantity());
        line.setTotalItemTax(line.getTotalTax() * line.getQuantity());
    }

    /**
     * A product group's totals are the sums of its lines.
     */
    public static void updateGroupTotals(CartProducts group) {
        // A group holds the plain sums of its lines' totals and taxes; an empty group sums to 0.
        double price = 0;
        double tax = 0;
        for (CartProductItems line : group.getItems()) {
            price += line.getTotalItemAndSpecificationPrice();
            tax += line.getTotalItemTax();
        }
        group.setTotalProductItemPrice(price);
        group.setTotalItemTax(tax);
    }

    /**
     * The whole cart as the server takes it (addItemInCart): the user or the device's guest cart,
     * the store, every line, the addresses and table booking held, and the totals (worked out
     * again from the lines).
     */
    public static CartOrder buildCartOrder(BaseActivity activity) {
        CurrentBooking booking = activity.currentBooking;
        // Totals are recomputed before they are read, so a quantity just changed in place is
        // priced into both its line and its group.
        for (CartProducts group : booking.getCartProductWithSelectedSpecificationList()) {
            for (CartProductItems line : group.getItems()) {
                updateLineTotals(line);
            }
            updateGroupTotals(group);
        }
        CartOrder cartOrder = new CartOrder();
        cartOrder.setUserType(7);
        cartOrder.setTaxIncluded(booking.isTaxIncluded());
        cartOrder.setUseItemTax(booking.isUseItemTax());
        cartOrder.setTaxesDetails(booking.getTaxesDetails());
        // A logged-in user is sent by user id with an empty android id; a guest is sent by device
        // token with an empty user id.
        cartOrder.setUserId(activity.isLoggedIn() ? activity.userSession.getUserId() : "");
        cartOrder.setAndroidId(activity.isLoggedIn() ? "" : activity.userSession.getDeviceToken());
        cartOrder.setServerToken(activity.userSession.getServerToken());
        cartOrder.setStoreId(booking.getSelectedStoreId());
        cartOrder.setProducts(booking.getCartProductWithSelectedSpecificationList());
        cartOrder.setTableNo(booking.getTableNumber());
        cartOrder.setNoOfPersons(booking.getNumberOfPerson());
        cartOrder.setBookingType(booking.getTableBookingType());
        cartOrder.setDeliveryType(booking.getDeliveryType());
        cartOrder.setTableId(booking.getTableId());
        cartOrder.setDestinationAddresses(booking.getDestinationAddresses());
        cartOrder.setPickupAddresses(booking.getPickupAddresses());
        double totalPrice = 0;
        double totalTax = 0;
        double totalWithTax = 0;
        // Each group adds its price to both totalPrice and totalWithTax. With tax included, its
        // tax is then taken off totalPrice only. Included: price 110 and tax 10 give 100, 10 and
        // 110. Excluded: price 100 and tax 10 give 100, 10 and 100.
        for (CartProducts group : booking.getCartProductWithSelectedSpecificationList()) {
            totalPrice += group.getTotalProductItemPrice();
            totalWithTax += group.getTotalProductItemPrice();
            if (booking.isTaxIncluded()) {
                totalPrice -= group.getTotalItemTax();
            }
            totalTax += group.getTotalItemTax();
        }
        cartOrder.setCartOrderTotalPrice(totalPrice);
        cartOrder.setCartOrderTotalTaxPrice(totalTax);
        cartOrder.setTotalCartAmountWithoutTax(totalWithTax);
        return cartOrder;
    }
}
