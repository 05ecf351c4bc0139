/*
 * A saved payment card mapped from JSON by Gson, with its ids, last four digits and a default
 * flag. setDefault changes only this object's flag and clears it on no other card, so keeping a
 * single default across a list is left to the caller.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("_id")
    private String id;
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("is_default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getLastFour() {
        return lastFour;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
