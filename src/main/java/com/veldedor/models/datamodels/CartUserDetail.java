/*
 * Carries a cart owner's name, email, phone with its country code, and image URL, mapped by Gson
 * from the JSON keys in the annotations.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class CartUserDetail {

    @SerializedName("name")
    private String name;
    /**
     * email has a setter but no getter, so it can be written but not read back through this
     * class's methods; Gson still writes it out when the object is serialized.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
