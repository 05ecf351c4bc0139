/*
 * Holds the cart reply on top of IsSuccessResponse: the CartOrder itself, tax settings and
 * details, pickup and destination addresses, and table booking values. The lists and the cart are
 * null when their keys are missing and the numbers are 0, so a null cart and a cart with nothing
 * in it are separate cases for callers.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartOrder;
import com.veldedor.models.datamodels.TaxesDetail;
import java.util.List;

public class CartResponse extends IsSuccessResponse {

    @SerializedName("is_tax_included")
    private boolean isTaxIncluded;
    @SerializedName("is_use_item_tax")
    private boolean isUseItemTax;
    @SerializedName("tax_details")
    private List<TaxesDetail> taxDetails;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("langs")
    private List<String> langs;
    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("currency")
    private String currency;
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("cart")
    private CartOrder cart;
    /**
     * totalTaxes and taxDetails are read separately; nothing here checks that the details add up
     * to the total.
     */
    @SerializedName("total_taxes")
    private double totalTaxes;
    @SerializedName("booking_type")
    private int bookingType;
    @SerializedName("booking_fee")
    private double bookingFee;
    @SerializedName("no_of_persons")
    private int noOfPersons;
    /**
     * Read into an int, unlike the String table number in Table; a value Gson cannot read as an
     * integer makes parsing of the whole response fail.
     */
    @SerializedName("table_no")
    private int tableNo;

    public boolean isTaxIncluded() {
        return isTaxIncluded;
    }

    public boolean isUseItemTax() {
        return isUseItemTax;
    }

    public List<TaxesDetail> getTaxDetails() {
        return taxDetails;
    }

    public String getCityId() {
        return cityId;
    }

    public List<String> getLangs() {
        return langs;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public CartOrder getCart() {
        return cart;
    }

    public double getTotalTaxes() {
        return totalTaxes;
    }

    public int getBookingType() {
        return bookingType;
    }

    public double getBookingFee() {
        return bookingFee;
    }

    public int getNoOfPersons() {
        return noOfPersons;
    }

    public int getTableNo() {
        return tableNo;
    }
}
