/*
 * An advert as Gson maps it from JSON: an image URL and the Store it leads to, both read-only.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Ads {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("store_detail")
    private Store storeDetail;

    public String getImageUrl() {
        return imageUrl;
    }

    public Store getStoreDetail() {
        return storeDetail;
    }
}
