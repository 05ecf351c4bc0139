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

    public List<String> getCallingCodes() {
        return callingCodes;
    }

    public List<String> getCurrencies() {
        return currencies;
    }
}
