/*
 * Holds one vehicle choice read by Gson. Only the selected flag has a setter, so callers can mark
 * a vehicle chosen without touching its other fields, and nothing here clears the flag on other
 * vehicles.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Vehicle {

    @SerializedName("_id")
    private String id;
    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("is_selected")
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
