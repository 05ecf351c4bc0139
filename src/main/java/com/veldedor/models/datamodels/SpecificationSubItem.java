/*
 * Holds one choice inside a specification's list, filled by Gson from the keys in its annotations.
 * Name, quantity and the default-selected flag have setters, so these three can change on the
 * client after parsing, while id, unique id and price keep what the JSON held.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class SpecificationSubItem {

    @SerializedName("_id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("is_default_selected")
    private boolean isDefaultSelected;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No bound check: any int, including zero or a negative number, is stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isIsDefaultSelected() {
        return isDefaultSelected;
    }

    public void setIsDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }
}
