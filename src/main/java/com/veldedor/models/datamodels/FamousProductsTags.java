/*
 * Pairs a tag's id with its text, both read by Gson from the tag_id and tag keys; it has no
 * setters.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class FamousProductsTags {

    @SerializedName("tag_id")
    private String tagId;
    @SerializedName("tag")
    private String tag;

    public String getTagId() {
        return tagId;
    }

    public String getTag() {
        return tag;
    }
}
