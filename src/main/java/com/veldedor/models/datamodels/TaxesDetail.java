/*
 * Holds a tax value as a double together with a list of names, read by Gson; the list is null when
 * tax_name is absent.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TaxesDetail {

    @SerializedName("tax_name")
    private List<String> taxName;
    @SerializedName("tax")
    private double tax;

    public List<String> getTaxName() {
        return taxName;
    }

    public double getTax() {
        return tax;
    }
}
