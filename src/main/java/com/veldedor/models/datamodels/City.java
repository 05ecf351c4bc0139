/*
 * Read-only view of a city from server JSON: ids, name, timezone and two payment-mode flags, with
 * getters only, so the values stay as Gson parsed them.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("_id")
    private String id;
    @SerializedName("country_id")
    private String countryId;
    /**
     * The getter names double the "is" prefix (isIsCashPaymentMode) because they follow the field
     * names; a missing key leaves a flag false.
     */
    @SerializedName("is_cash_payment_mode")
    private boolean isCashPaymentMode;
    @SerializedName("is_other_payment_mode")
    private boolean isOtherPaymentMode;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("timezone")
    private String timezone;

    public String getId() {
        return id;
    }

    public String getCountryId() {
        return countryId;
    }

    public boolean isIsCashPaymentMode() {
        return isCashPaymentMode;
    }

    public boolean isIsOtherPaymentMode() {
        return isOtherPaymentMode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTimezone() {
        return timezone;
    }
}
