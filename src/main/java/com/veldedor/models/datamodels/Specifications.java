/*
 * Holds one specification group as Gson reads it: its own fields plus a list of
 * SpecificationSubItem choices under the list key. Several fields have setters, so the same object
 * carries both parsed data and values the client changes later, such as the selected count.
 * Nothing here keeps selectedCount in step with the sub-items or checks it against range or
 * maxRange; callers must do that.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Specifications {

    @SerializedName("_id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    @SerializedName("type")
    private int type;
    /**
     * Null when the key is absent; the getter and setter pass the list object itself, so edits
     * through either touch the list this object holds.
     */
    @SerializedName("list")
    private List<SpecificationSubItem> list;
    @SerializedName("is_required")
    private boolean isRequired;
    /**
     * range and maxRange are plain ints with no check that one is not above the other; both are 0
     * when missing.
     */
    @SerializedName("range")
    private int range;
    @SerializedName("max_range")
    private int maxRange;
    @SerializedName("selected_count")
    private int selectedCount;
    @SerializedName("choose_message")
    private String chooseMessage;
    /**
     * is_parent_associate and is_associated are read separately; nothing here requires one when
     * the other is set.
     */
    @SerializedName("is_parent_associate")
    private boolean isParentAssociate;
    @SerializedName("is_associated")
    private boolean isAssociated;
    @SerializedName("modifier_group_id")
    private String modifierGroupId;
    @SerializedName("modifier_id")
    private String modifierId;
    @SerializedName("is_user_can_add_specification_quantity")
    private boolean isUserCanAddSpecificationQuantity;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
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

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SpecificationSubItem> getList() {
        return list;
    }

    public void setList(List<SpecificationSubItem> list) {
        this.list = list;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public int getRange() {
        return range;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getChooseMessage() {
        return chooseMessage;
    }

    public void setChooseMessage(String chooseMessage) {
        this.chooseMessage = chooseMessage;
    }

    public boolean isParentAssociate() {
        return isParentAssociate;
    }

    public boolean isAssociated() {
        return isAssociated;
    }

    public String getModifierGroupId() {
        return modifierGroupId;
    }

    public String getModifierId() {
        return modifierId;
    }

    public boolean isUserCanAddSpecificationQuantity() {
        return isUserCanAddSpecificationQuantity;
    }
}
