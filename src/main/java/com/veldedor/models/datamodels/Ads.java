package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Ads {

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
