/*
 * Groups a product's detail with its items and a filtered flag; copy() lets a caller change the
 * item list without affecting the original.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Product {

    @SerializedName("product_detail")
    private ProductDetail productDetail;
    /**
     * The initializer keeps the list empty rather than null when the JSON has no items key,
     * because Gson builds Product through its no-arg constructor, which runs field initializers.
     */
    @SerializedName("items")
    private List<ProductItem> items = new ArrayList<>();
    @SerializedName("is_product_filtered")
    private boolean isProductFiltered;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public boolean isProductFiltered() {
        return isProductFiltered;
    }

    public void setProductFiltered(boolean isProductFiltered) {
        this.isProductFiltered = isProductFiltered;
    }

    /** A copy with its own item list, so the list can be changed without touching this one. */
    public Product copy() {
        Product copy = new Product();
        copy.productDetail = productDetail;
        // Only the list is new: productDetail and each ProductItem are shared, so changing an
        // item's quantity in the copy changes it here too.
        copy.items = new ArrayList<>(items);
        copy.isProductFiltered = isProductFiltered;
        return copy;
    }
}
