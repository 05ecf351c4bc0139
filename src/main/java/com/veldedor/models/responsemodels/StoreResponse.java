/*
 * Gson reads the stores array into Store models; the getter yields null when the key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Store;
import java.util.List;

public class StoreResponse extends IsSuccessResponse {

    @SerializedName("stores")
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}
