/*
 * One product line in the cart: the chosen item, its quantity, the chosen specifications, and the
 * price and tax figures the caller stores through setters, all mapped to JSON keys by Gson. It
 * overrides equals and hashCode so that two lines count as equal when they have the same item_id
 * and the same set of chosen specification items and quantities. selectionKey builds that set.
 * Prices, taxes, note, images and the line quantity play no part, so two lines differing only in
 * those fields are equal.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CartProductItems {

    /**
     * product_item has only a getter, so it is filled from JSON alone.
     */
    @SerializedName("product_item")
    private ProductItem productItem;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("image_url")
    private List<String> imageUrl;
    @SerializedName("details")
    private String details;
    @SerializedName("specifications")
    private List<Specifications> specifications;
    /**
     * The price and tax doubles are independent. No method here derives one from another, so after
     * a change to quantity or specifications the caller must update the totals.
     */
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @SerializedName("item_price")
    private double itemPrice;
    @SerializedName("item_note")
    private String itemNote;
    @SerializedName("total_item_and_specification_price")
    private double totalItemAndSpecificationPrice;
    @SerializedName("tax")
    private double tax;
    @SerializedName("total_price")
    private double totalPrice;
    @SerializedName("item_tax")
    private double itemTax;
    @SerializedName("total_specification_tax")
    private double totalSpecificationTax;
    @SerializedName("total_tax")
    private double totalTax;
    @SerializedName("total_item_tax")
    private double totalItemTax;
    @SerializedName("taxes_details")
    private List<TaxesDetail> taxesDetails;

    public ProductItem getProductItem() {
        return productItem;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<Specifications> specifications) {
        this.specifications = specifications;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public void setTotalSpecificationPrice(double totalSpecificationPrice) {
        this.totalSpecificationPrice = totalSpecificationPrice;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemNote() {
        return itemNote;
    }

    public void setItemNote(String itemNote) {
        this.itemNote = itemNote;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    public void setTotalItemAndSpecificationPrice(double totalItemAndSpecificationPrice) {
        this.totalItemAndSpecificationPrice = totalItemAndSpecificationPrice;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getItemTax() {
        return itemTax;
    }

    public void setItemTax(double itemTax) {
        this.itemTax = itemTax;
    }

    public double getTotalSpecificationTax() {
        return totalSpecificationTax;
    }

    public void setTotalSpecificationTax(double totalSpecificationTax) {
        this.totalSpecificationTax = totalSpecificationTax;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTotalItemTax() {
        return totalItemTax;
    }

    public void setTotalItemTax(double totalItemTax) {
        this.totalItemTax = totalItemTax;
    }

    public void setTaxesDetails(List<TaxesDetail> taxesDetails) {
        this.taxesDetails = taxesDetails;
    }

    /**
     * The same item with the same chosen specification items and quantities: such lines are
     * merged in the cart instead of listed twice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false, and it admits subclasses of
        // this type.
        if (!(o instanceof CartProductItems)) {
            return false;
        }
        CartProductItems other = (CartProductItems) o;
        // Objects.equals treats two null item ids as a match, and the selection sets then decide.
        return java.util.Objects.equals(itemId, other.itemId)
                && selectionKey().equals(other.selectionKey());
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, so equal lines produce equal hash codes;
        // quantity and prices affect neither.
        return java.util.Objects.hash(itemId, selectionKey());
    }

    /**
     * For example, specification 5 with sub-item 7 at quantity 2 and sub-item 9 at quantity 1
     * gives {"5/7x2", "5/9x1"}. Because it is a set, the order of specifications and sub-items
     * does not matter, and a null specification list gives an empty set.
     */
    private java.util.Set<String> selectionKey() {
        java.util.Set<String> key = new java.util.HashSet<>();
        if (specifications != null) {
            for (Specifications specification : specifications) {
                for (SpecificationSubItem subItem : specification.getList()) {
                    // Each entry joins the specification id, the sub-item id and the sub-item
                    // quantity. The same choice in a different quantity therefore gives a
                    // different key, and those lines stay separate.
                    key.add(specification.getUniqueId() + "/" + subItem.getUniqueId() + "x" + subItem.getQuantity());
                }
            }
        }
        return key;
    }
}
