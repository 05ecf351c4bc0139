/*
 * A product's id, name, unique number and store id, parcelled for Android as one JSON string:
 * writeToParcel turns the object into JSON with Gson and CREATOR parses it back, so every
 * non-transient field, including one added later, crosses without extra parcel code.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ProductDetail implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("store_id")
    private String storeId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * name and uniqueId have setters and can change after parsing, while id and storeId stay as
     * read.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getStoreId() {
        return storeId;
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

    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            // Reads the one string writeToParcel wrote; a null string makes Gson return null
            // instead of an object.
            return new Gson().fromJson(in.readString(), ProductDetail.class);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new ProductDetail[size];
        }
    };
}
