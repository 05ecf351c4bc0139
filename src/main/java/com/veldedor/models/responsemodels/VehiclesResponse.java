/*
 * Reads the vehicles array of a reply into Vehicle models; the getter returns null if the key is
 * absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Vehicle;

import java.util.List;

public class VehiclesResponse extends IsSuccessResponse {

    @SerializedName("vehicles")
    private List<Vehicle> vehicles;

    public List<Vehicle> getVehicles() {
        return vehicles;
    }
}
