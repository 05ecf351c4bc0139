package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Country {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("calling_code")
    private String callingCode;
    @SerializedName("calling_codes")
    private List<String> callingCodes;
    @SerializedName("currencies")
    private List<String> currencies;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    /**
     * A copy of this country that has callingCode as its calling code (one entry of a list that
     * shows a country once per calling code).
     */
    public Country withCallingCode(String callingCode) {
        Country copy = new Country();
        copy.name = name;
        copy.code = code;
        copy.callingCode = callingCode;
        copy.callingCodes = callingCodes;
        copy.currencies = currencies;
        return copy;
    }

    public List<String> getCallingCodes() {
        return callingCodes;
    }

    public List<String> getCurrencies() {
        return currencies;
    }
}
