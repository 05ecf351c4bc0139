/*
 * Adds the favourite_addresses list to the fields of IsSuccessResponse, so a single Gson parse
 * fills both.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FavoriteAddressResponse extends com.veldedor.models.responsemodels.IsSuccessResponse {

    @SerializedName("favourite_addresses")
    private List<Address> favouriteAddresses;

    public List<Address> getFavouriteAddresses() {
        return favouriteAddresses;
    }
}
