/*
 * Adds the cart id and city id, both strings read by Gson and null when absent, to what
 * IsSuccessResponse holds.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class AddCartResponse extends IsSuccessResponse {

    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("city_id")
    private String cityId;

    public String getCartId() {
        return cartId;
    }

    public String getCityId() {
        return cityId;
    }
}
