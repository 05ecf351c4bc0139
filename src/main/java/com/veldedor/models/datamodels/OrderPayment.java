/*
 * Holds an order's price breakdown as the server sends it: unit prices, distance and time figures,
 * fees, taxes, surge, promo, tip and the totals, plus flags for mile units, tax inclusion, who
 * pays delivery and cash payment. No figure is worked out here; each getter returns the parsed
 * value, so any sum comes from the server or from the caller.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderPayment {

    @SerializedName("_id")
    private String id;
    @SerializedName("is_distance_unit_mile")
    private boolean isDistanceUnitMile;
    /**
     * The Java name differs from the JSON key; Gson matches by the annotation, so the field can be
     * renamed but the string must stay "is_tax_included". It is also the only field with a setter,
     * so it is the one value callers can change after parsing.
     */
    @SerializedName("is_tax_included")
    private boolean taxIncluded;
    /**
     * Null rather than empty when the taxes key is missing.
     */
    @SerializedName("taxes")
    private List<TaxesDetail> taxes;
    /**
     * The only int field here; a fractional JSON value such as 2.5 makes Gson fail the whole parse
     * instead of truncating.
     */
    @SerializedName("total_item")
    private int totalItem;
    /**
     * Money values are doubles, so arithmetic on them picks up binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, and a total rebuilt from the parts can differ from the parsed total in
     * the last digits.
     */
    @SerializedName("round_trip_charge")
    private double roundTripCharge;
    @SerializedName("service_tax")
    private double serviceTax;
    @SerializedName("total_base_price")
    private double totalBasePrice;
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("distance_price")
    private double distancePrice;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;
    @SerializedName("total_time_price")
    private double totalTimePrice;
    @SerializedName("price_per_unit_time")
    private double pricePerUnitTime;
    @SerializedName("total_service_price")
    private double totalServicePrice;
    @SerializedName("additional_stop_price")
    private double additionalStopPrice;
    @SerializedName("total_round_trip_charge")
    private double totalRoundTripCharge;
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    @SerializedName("total_waiting_time_price")
    private double totalWaitingTimePrice;
    @SerializedName("total_waiting_time")
    private double totalWaitingTime;
    @SerializedName("total_admin_tax_price")
    private double totalAdminTaxPrice;
    @SerializedName("total_surge_price")
    private double totalSurgePrice;
    /**
     * A missing key leaves the multiplier at 0.0, not 1.0, so a price multiplied by it without a
     * check becomes 0.
     */
    @SerializedName("surge_multiplier")
    private double surgeMultiplier;
    @SerializedName("total_delivery_price")
    private double totalDeliveryPrice;
    @SerializedName("total_cart_price")
    private double totalCartPrice;
    @SerializedName("booking_fees")
    private double bookingFees;
    @SerializedName("total_store_tax_price")
    private double totalStoreTaxPrice;
    @SerializedName("tip_amount")
    private double tipAmount;
    @SerializedName("promo_payment")
    private double promoPayment;
    @SerializedName("user_pay_payment")
    private double userPayPayment;
    /**
     * total, totalOrderPrice and userPayPayment come from separate keys, and the class never
     * checks them against each other.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("total_distance")
    private double totalDistance;
    /**
     * Boolean keys missing from the JSON read false, so an absent is_payment_mode_cash reads the
     * same as a non-cash order.
     */
    @SerializedName("is_store_pay_delivery_fees")
    private boolean isStorePayDeliveryFees;
    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;
    @SerializedName("is_promo_for_delivery_service")
    private boolean isPromoForDeliveryService;

    public String getId() {
        return id;
    }

    public boolean isDistanceUnitMile() {
        return isDistanceUnitMile;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public List<TaxesDetail> getTaxes() {
        return taxes;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public double getRoundTripCharge() {
        return roundTripCharge;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public double getTotalBasePrice() {
        return totalBasePrice;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getDistancePrice() {
        return distancePrice;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTotalTimePrice() {
        return totalTimePrice;
    }

    public double getPricePerUnitTime() {
        return pricePerUnitTime;
    }

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getAdditionalStopPrice() {
        return additionalStopPrice;
    }

    public double getTotalRoundTripCharge() {
        return totalRoundTripCharge;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalWaitingTimePrice() {
        return totalWaitingTimePrice;
    }

    public double getTotalWaitingTime() {
        return totalWaitingTime;
    }

    public double getTotalAdminTaxPrice() {
        return totalAdminTaxPrice;
    }

    public double getTotalSurgePrice() {
        return totalSurgePrice;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTotalCartPrice() {
        return totalCartPrice;
    }

    public double getBookingFees() {
        return bookingFees;
    }

    public double getTotalStoreTaxPrice() {
        return totalStoreTaxPrice;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getUserPayPayment() {
        return userPayPayment;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public boolean isStorePayDeliveryFees() {
        return isStorePayDeliveryFees;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public boolean isPromoForDeliveryService() {
        return isPromoForDeliveryService;
    }
}
