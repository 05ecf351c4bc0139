/*
 * Holds one saved address as Gson maps it from the JSON keys, read only through getters. It
 * crosses Parcelable boundaries as a single string holding the Gson JSON of the whole object,
 * which is read back with Gson. The parcel format therefore follows the SerializedName keys rather
 * than a hand-written field order.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Address implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("address")
    private String address;
    @SerializedName("flat_no")
    private String flatNo;
    @SerializedName("street")
    private String street;
    @SerializedName("landmark")
    private String landmark;
    @SerializedName("address_name")
    private String addressName;
    @SerializedName("location")
    private List<Double> location;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public String getStreet() {
        return street;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getAddressName() {
        return addressName;
    }

    public List<Double> getLocation() {
        return location;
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

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            // Must mirror writeToParcel: the parcel holds just one string for this object. A new
            // field needs no change here or there as long as Gson can map it.
            return new Gson().fromJson(in.readString(), Address.class);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
