/*
 * One invoice line with a title, subtitle and price. Price is kept as a String, so no arithmetic
 * happens here and the text from the JSON or a setter is kept exactly as given.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Invoice {

    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("price")
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
