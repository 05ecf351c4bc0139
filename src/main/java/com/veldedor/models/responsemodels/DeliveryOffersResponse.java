/*
 * Gson reads a promo-code reply into this class: the inherited success fields plus one
 * promo_code_detail object, which is null when the key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.PromoCodes;

public class DeliveryOffersResponse extends IsSuccessResponse {

    @SerializedName("promo_code_detail")
    private PromoCodes promoCodeDetail;

    public PromoCodes getPromoCodeDetail() {
        return promoCodeDetail;
    }
}
