/*
 * Holds a user account as Gson reads it, with every field reached only through a getter, so an
 * instance stays as parsed. StoreReview nests one of these under user_detail. Missing keys leave
 * strings and lists null, flags false and the wallet 0.0, and the lists of social ids, orders and
 * favourite stores are returned as the same list objects.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class User {

    @SerializedName("_id")
    private String id;
    /**
     * Gson writes this field like any other, so serializing a User puts the token string in the
     * output.
     */
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("address")
    private String address;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("email")
    private String email;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("is_phone_number_verified")
    private boolean isPhoneNumberVerified;
    @SerializedName("is_email_verified")
    private boolean isEmailVerified;
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;
    @SerializedName("is_approved")
    private boolean isApproved;
    /**
     * A double, so an amount such as 10.1 may not be held exactly; rounding and formatting are
     * left to callers.
     */
    @SerializedName("wallet")
    private double wallet;
    @SerializedName("social_id")
    private List<String> socialId;
    @SerializedName("orders")
    private List<String> orders;
    @SerializedName("favourite_stores")
    private List<String> favouriteStores;

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The four verification and approval flags are independent booleans, each false both when the
     * JSON says false and when its key is missing.
     */
    public boolean isIsPhoneNumberVerified() {
        return isPhoneNumberVerified;
    }

    public boolean isIsEmailVerified() {
        return isEmailVerified;
    }

    public boolean isIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public boolean isIsApproved() {
        return isApproved;
    }

    public double getWallet() {
        return wallet;
    }

    public List<String> getSocialId() {
        return socialId;
    }

    public List<String> getOrders() {
        return orders;
    }

    public List<String> getFavouriteStores() {
        return favouriteStores;
    }
}
