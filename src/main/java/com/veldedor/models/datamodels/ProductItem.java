/*
 * One sellable item as read from JSON: identity, text, images, prices, taxes, specifications, two
 * quantities and a currency. It counts as equal to another ProductItem exactly when both have the
 * same non-null id, so lists and hash sets treat copies of an item fetched at different times as
 * the same item. Like the other Parcelables here, it crosses a Parcel as one Gson JSON string.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProductItem implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("name")
    private String name;
    @SerializedName("details")
    private String details;
    /**
     * instruction, specifications, quantity, cartItemQuantity and currency have setters and can
     * change after parsing; the price and tax figures stay as read.
     */
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("image_url")
    private List<String> imageUrl;
    @SerializedName("price")
    private double price;
    @SerializedName("item_price_without_offer")
    private double itemPriceWithoutOffer;
    @SerializedName("total_tax")
    private double totalTax;
    @SerializedName("taxes_details")
    private List<TaxesDetail> taxesDetails;
    @SerializedName("specifications")
    private List<Specifications> specifications;
    /**
     * quantity and cartItemQuantity are separate fields, and no method here ties one to the other.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("cart_item_quantity")
    private int cartItemQuantity;
    @SerializedName("currency")
    private String currency;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public List<TaxesDetail> getTaxesDetails() {
        return taxesDetails;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<Specifications> specifications) {
        this.specifications = specifications;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getCartItemQuantity() {
        return cartItemQuantity;
    }

    public void setCartItemQuantity(int cartItemQuantity) {
        this.cartItemQuantity = cartItemQuantity;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** One catalogue item: same id. */
    @Override
    public boolean equals(Object o) {
        // An item whose id is null equals nothing, not even itself, so List.contains or remove
        // cannot find it. Two items with the same id but different quantities or specifications
        // still count as equal.
        return o instanceof ProductItem && id != null && id.equals(((ProductItem) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0 so hashing never throws, and equal items share an id and therefore
        // a hash, which HashMap and HashSet rely on.
        return id == null ? 0 : id.hashCode();
    }

    /** Parcelled as its JSON form, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested taxes and specifications lists go into the same string, so the item read back
        // holds new objects rather than the ones parcelled.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel; nothing else may be written
            // alongside it.
            return new Gson().fromJson(in.readString(), ProductItem.class);
        }

        @Override
        public ProductItem[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new ProductItem[size];
        }
    };
}
