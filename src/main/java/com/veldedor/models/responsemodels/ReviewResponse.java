/*
 * Gson fills two review lists from one reply, reviews still to be given and reviews of the store;
 * each list is null when its key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;
import java.util.List;

public class ReviewResponse extends IsSuccessResponse {

    @SerializedName("remaining_review_list")
    private List<RemainingReview> remainingReviewList;
    @SerializedName("store_review_list")
    private List<StoreReview> storeReviewList;

    public List<RemainingReview> getRemainingReviewList() {
        return remainingReviewList;
    }

    public List<StoreReview> getStoreReviewList() {
        return storeReviewList;
    }
}
