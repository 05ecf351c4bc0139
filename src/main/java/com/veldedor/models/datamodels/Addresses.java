/*
 * A pickup or destination stop of an order, mapped by Gson. The caller fills it through the
 * setters, and CartOrder carries lists of these as its pickup and destination addresses.
 * user_details nests a CartUserDetail, so that detail travels inside the same JSON. Parcelling
 * writes the Gson JSON of the whole object as one string and rebuilds it from that string, so
 * nested objects and lists survive without per-field parcel code.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Addresses implements Parcelable {

    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("address_type")
    private String addressType;
    @SerializedName("note")
    private String note;
    /**
     * A primitive, so Gson writes it even when setUserType was never called, as 0.
     */
    @SerializedName("user_type")
    private int userType;
    @SerializedName("location")
    private List<Double> location;
    @SerializedName("user_details")
    private CartUserDetail userDetails;
    @SerializedName("flat_no")
    private String flatNo;
    @SerializedName("street")
    private String street;
    @SerializedName("landmark")
    private String landmark;
    /**
     * Has only a getter: the value comes from JSON. Parcelling still keeps it because the whole
     * object passes through Gson.
     */
    @SerializedName("arrived_time")
    private String arrivedTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public CartUserDetail getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(CartUserDetail userDetails) {
        this.userDetails = userDetails;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }


    /** Parcelled as its JSON form, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel in) {
            // Reads back the single JSON string written by writeToParcel. The two methods must
            // stay in step, since the parcel holds nothing else for this object.
            return new Gson().fromJson(in.readString(), Addresses.class);
        }

        @Override
        public Addresses[] newArray(int size) {
            return new Addresses[size];
        }
    };
}
