/*
 * Reads the specifications array of one reply into Specifications models; the getter returns the
 * list Gson built, or null if the key was absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Specifications;
import java.util.List;

public class SpecificationsResponse extends IsSuccessResponse {

    @SerializedName("specifications")
    private List<Specifications> specifications;

    public List<Specifications> getSpecifications() {
        return specifications;
    }
}
