/*
 * A product group as Gson fills it from JSON: its id, name, image URL and the ids of its products,
 * read through getters only.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProductGroup {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Gson leaves a field null when its key is missing from the JSON.
     */
    @SerializedName("product_ids")
    private List<String> productIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The ids of the store's products (sections) in this group. */
    public List<String> getProductIds() {
        return productIds;
    }
}
