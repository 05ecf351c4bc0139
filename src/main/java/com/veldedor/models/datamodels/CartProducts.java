/*
 * Holds one product's entry in a cart as Gson reads it from JSON: the product's detail, the list
 * of its chosen items, and per-product price and tax totals. Each field is filled from the key in
 * its @SerializedName, so a key absent from the JSON leaves null, 0 or 0.0.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CartProducts {

    /**
     * Only a getter exists, so the detail stays as parsed; the other fields can be replaced
     * through their setters.
     */
    @SerializedName("cart_product_item_detail")
    private ProductDetail cartProductItemDetail;
    @SerializedName("items")
    private List<CartProductItems> items;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * The totals are stored as given and are not worked out from the items, so replacing the list
     * through setItems leaves both totals at their old values.
     */
    @SerializedName("total_product_item_price")
    private double totalProductItemPrice;
    @SerializedName("total_item_tax")
    private double totalItemTax;

    public ProductDetail getCartProductItemDetail() {
        return cartProductItemDetail;
    }

    public List<CartProductItems> getItems() {
        return items;
    }

    public void setItems(List<CartProductItems> items) {
        this.items = items;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public double getTotalProductItemPrice() {
        return totalProductItemPrice;
    }

    public void setTotalProductItemPrice(double totalProductItemPrice) {
        this.totalProductItemPrice = totalProductItemPrice;
    }

    public double getTotalItemTax() {
        return totalItemTax;
    }

    public void setTotalItemTax(double totalItemTax) {
        this.totalItemTax = totalItemTax;
    }
}
