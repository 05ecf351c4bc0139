/*
 * Describes one delivery option from server JSON: its id, type code, name, image URL and a list of
 * tag entries. It has getters only, so the values stay as parsed.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Deliveries {

    @SerializedName("_id")
    private String id;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("delivery_name")
    private String deliveryName;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Null rather than empty when the JSON has no famous_products_tags key, so callers iterating
     * it need a null check.
     */
    @SerializedName("famous_products_tags")
    private List<FamousProductsTags> famousProductsTags;

    public String getId() {
        return id;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<FamousProductsTags> getFamousProductsTags() {
        return famousProductsTags;
    }
}
