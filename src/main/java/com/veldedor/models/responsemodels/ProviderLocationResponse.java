/*
 * Carries where the provider is now, its bearing, and the URL of the map pin to draw for it.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProviderLocationResponse extends IsSuccessResponse {

    /**
     * A JSON array of numbers read as a List of Double; nothing here fixes its length or says
     * which entry is which.
     */
    @SerializedName("provider_location")
    private List<Double> providerLocation;
    @SerializedName("bearing")
    private double bearing;
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    public List<Double> getProviderLocation() {
        return providerLocation;
    }

    public double getBearing() {
        return bearing;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }
}
