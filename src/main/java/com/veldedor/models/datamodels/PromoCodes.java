/*
 * Holds one promo code as Gson reads it from JSON, each field filled from the key in its
 * @SerializedName annotation and handed back only through getters, with no setters and no checks.
 * A key missing from the JSON leaves its field at the Java default, so strings and lists come back
 * null, numbers 0 and flags false. Each flag and each amount or count is read from its own key,
 * and nothing here links them, so any rule that combines them lives in the caller.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PromoCodes {

    @SerializedName("_id")
    private String id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("promo_code_name")
    private String promoCodeName;
    @SerializedName("promo_details")
    private String promoDetails;
    /**
     * A count held as int and read separately from the is_promo_apply_on_completed_order flag
     * below; it stays 0 when the key is absent.
     */
    @SerializedName("promo_apply_after_completed_order")
    private int promoApplyAfterCompletedOrder;
    @SerializedName("is_promo_apply_on_completed_order")
    private boolean isPromoApplyOnCompletedOrder;
    /**
     * An int code taken as sent; this class gives its values no meaning and checks no range.
     */
    @SerializedName("promo_recursion_type")
    private int promoRecursionType;
    @SerializedName("is_promo_required_uses")
    private boolean isPromoRequiredUses;
    /**
     * Read as a double, so a JSON integer such as 100 arrives as 100.0; it is 0.0 both when the
     * key is absent and when zero is sent, so 0.0 alone does not show whether a minimum was set.
     */
    @SerializedName("promo_code_apply_on_minimum_amount")
    private double promoCodeApplyOnMinimumAmount;
    @SerializedName("is_promo_have_minimum_amount_limit")
    private boolean isPromoHaveMinimumAmountLimit;
    @SerializedName("promo_code_max_discount_amount")
    private double promoCodeMaxDiscountAmount;
    @SerializedName("is_promo_have_max_discount_limit")
    private boolean isPromoHaveMaxDiscountLimit;
    /**
     * Another int code passed through unchecked, so comparisons against its possible values happen
     * in the caller.
     */
    @SerializedName("promo_code_type")
    private int promoCodeType;
    @SerializedName("promo_code_apply_on_minimum_item_count")
    private int promoCodeApplyOnMinimumItemCount;
    @SerializedName("is_promo_have_item_count_limit")
    private boolean isPromoHaveItemCountLimit;
    @SerializedName("is_promo_have_date")
    private boolean isPromoHaveDate;
    /**
     * Dates and times stay the raw strings from the JSON; no format is parsed or checked here, so
     * parsing and time zones fall to the caller.
     */
    @SerializedName("promo_start_date")
    private String promoStartDate;
    @SerializedName("promo_expire_date")
    private String promoExpireDate;
    @SerializedName("promo_start_time")
    private String promoStartTime;
    @SerializedName("promo_end_time")
    private String promoEndTime;
    /**
     * These three lists are null, not empty, when their keys are missing, so callers must check
     * for null before iterating.
     */
    @SerializedName("weeks")
    private List<String> weeks;
    @SerializedName("months")
    private List<String> months;
    @SerializedName("days")
    private List<String> days;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public String getPromoDetails() {
        return promoDetails;
    }

    public int getPromoApplyAfterCompletedOrder() {
        return promoApplyAfterCompletedOrder;
    }

    public boolean isPromoApplyOnCompletedOrder() {
        return isPromoApplyOnCompletedOrder;
    }

    public int getPromoRecursionType() {
        return promoRecursionType;
    }

    public boolean isPromoRequiredUses() {
        return isPromoRequiredUses;
    }

    public double getPromoCodeApplyOnMinimumAmount() {
        return promoCodeApplyOnMinimumAmount;
    }

    public boolean isPromoHaveMinimumAmountLimit() {
        return isPromoHaveMinimumAmountLimit;
    }

    public double getPromoCodeMaxDiscountAmount() {
        return promoCodeMaxDiscountAmount;
    }

    public boolean isPromoHaveMaxDiscountLimit() {
        return isPromoHaveMaxDiscountLimit;
    }

    public int getPromoCodeType() {
        return promoCodeType;
    }

    public int getPromoCodeApplyOnMinimumItemCount() {
        return promoCodeApplyOnMinimumItemCount;
    }

    public boolean isPromoHaveItemCountLimit() {
        return isPromoHaveItemCountLimit;
    }

    public boolean isPromoHaveDate() {
        return isPromoHaveDate;
    }

    public String getPromoStartDate() {
        return promoStartDate;
    }

    public String getPromoExpireDate() {
        return promoExpireDate;
    }

    public String getPromoStartTime() {
        return promoStartTime;
    }

    public String getPromoEndTime() {
        return promoEndTime;
    }

    /**
     * Returns the list object itself, so a caller that changes it changes what every holder of
     * this PromoCodes sees.
     */
    public List<String> getWeeks() {
        return weeks;
    }

    public List<String> getMonths() {
        return months;
    }

    public List<String> getDays() {
        return days;
    }
}
