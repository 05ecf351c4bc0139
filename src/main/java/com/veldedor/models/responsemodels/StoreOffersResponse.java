/*
 * Holds the promo_codes array as PromoCodes models, the list form of the single promo code found
 * in the delivery-offers reply.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.PromoCodes;
import java.util.List;

public class StoreOffersResponse extends IsSuccessResponse {

    @SerializedName("promo_codes")
    private List<PromoCodes> promoCodes;

    public List<PromoCodes> getPromoCodes() {
        return promoCodes;
    }
}
