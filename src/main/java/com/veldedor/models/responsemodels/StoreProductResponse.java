/*
 * Gson reads one store's menu reply into three fields beside the inherited success data, keeping
 * products and product groups as separate lists; each is null when its key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Product;
import com.veldedor.models.datamodels.ProductGroup;
import com.veldedor.models.datamodels.Store;
import java.util.List;

/** A store's menu: the store itself, its products (sections of items) and its product groups. */
public class StoreProductResponse extends IsSuccessResponse {

    @SerializedName("store")
    private Store store;
    /**
     * Products and product groups come from separate keys, and nothing here links a product to its
     * group.
     */
    @SerializedName("products")
    private List<Product> products;
    @SerializedName("product_groups")
    private List<ProductGroup> productGroups;

    public Store getStore() {
        return store;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<ProductGroup> getProductGroups() {
        return productGroups;
    }
}
