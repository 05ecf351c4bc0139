/*
 * The cart order body that Gson turns into JSON under the SerializedName keys. The caller sets the
 * user, store, products, pickup and destination addresses, booking details and totals through
 * setters. Only three getters exist, for the tax-included flag, the products and the destination
 * addresses, so most fields are written from Java and never read back here. Each numeric and
 * boolean field is a primitive, so an unset one still reaches the JSON as 0 or false.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CartOrder {

    @SerializedName("user_type")
    private int userType;
    @SerializedName("is_tax_included")
    private boolean taxIncluded;
    @SerializedName("is_use_item_tax")
    private boolean useItemTax;
    @SerializedName("taxes_details")
    private List<TaxesDetail> taxesDetails;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("products")
    private List<CartProducts> products;
    /**
     * table_no, no_of_persons, booking_type and delivery_type are plain ints; each one left unset
     * stays 0 in the JSON.
     */
    @SerializedName("table_no")
    private int tableNo;
    @SerializedName("no_of_persons")
    private int noOfPersons;
    @SerializedName("booking_type")
    private int bookingType;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    /**
     * The three totals are doubles stored as given. Nothing here checks that the total equals the
     * untaxed amount plus the tax, so the caller must keep them consistent.
     */
    @SerializedName("cart_order_total_price")
    private double cartOrderTotalPrice;
    @SerializedName("cart_order_total_tax_price")
    private double cartOrderTotalTaxPrice;
    @SerializedName("total_cart_amount_without_tax")
    private double totalCartAmountWithoutTax;
    /**
     * Both start times are longs with no unit stated in this class, and either one is 0 unless its
     * setter is called.
     */
    @SerializedName("order_start_at")
    private long orderStartAt;
    @SerializedName("order_start_at2")
    private long orderStartAt2;
    @SerializedName("table_id")
    private String tableId;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Named getTaxIncluded rather than isTaxIncluded. Gson maps by field, so the method name does
     * not change the is_tax_included key.
     */
    public boolean getTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setUseItemTax(boolean useItemTax) {
        this.useItemTax = useItemTax;
    }

    public void setTaxesDetails(List<TaxesDetail> taxesDetails) {
        this.taxesDetails = taxesDetails;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Returns the list reference itself, so changes made through it edit this order's products.
     */
    public List<CartProducts> getProducts() {
        return products;
    }

    public void setProducts(List<CartProducts> products) {
        this.products = products;
    }

    public void setTableNo(int tableNo) {
        this.tableNo = tableNo;
    }

    public void setNoOfPersons(int noOfPersons) {
        this.noOfPersons = noOfPersons;
    }

    public void setBookingType(int bookingType) {
        this.bookingType = bookingType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show up in this
     * order's JSON.
     */
    public void setDestinationAddresses(List<Addresses> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setPickupAddresses(List<Addresses> pickupAddresses) {
        this.pickupAddresses = pickupAddresses;
    }

    public void setCartOrderTotalPrice(double cartOrderTotalPrice) {
        this.cartOrderTotalPrice = cartOrderTotalPrice;
    }

    public void setCartOrderTotalTaxPrice(double cartOrderTotalTaxPrice) {
        this.cartOrderTotalTaxPrice = cartOrderTotalTaxPrice;
    }

    public void setTotalCartAmountWithoutTax(double totalCartAmountWithoutTax) {
        this.totalCartAmountWithoutTax = totalCartAmountWithoutTax;
    }

    public void setOrderStartAt(long orderStartAt) {
        this.orderStartAt = orderStartAt;
    }

    public void setOrderStartAt2(long orderStartAt2) {
        this.orderStartAt2 = orderStartAt2;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
