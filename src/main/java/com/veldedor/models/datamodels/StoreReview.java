/*
 * Holds one review of a store as Gson reads it, with the reviewer nested as a User under
 * user_detail. The like and dislike flags have setters, so the client can change them after
 * parsing, but nothing updates the two id lists with them or keeps both flags from being true at
 * once.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StoreReview {

    @SerializedName("_id")
    private String id;
    @SerializedName("is_like")
    private boolean isLike;
    @SerializedName("is_dislike")
    private boolean isDislike;
    @SerializedName("user_detail")
    private User userDetail;
    @SerializedName("user_rating_to_store")
    private double userRatingToStore;
    @SerializedName("user_review_to_store")
    private String userReviewToStore;
    /**
     * These id lists are null when absent and are returned as the same list objects, so a caller
     * that adds or removes ids changes this review's copy.
     */
    @SerializedName("id_of_users_like_store_comment")
    private List<String> idOfUsersLikeStoreComment;
    @SerializedName("id_of_users_dislike_store_comment")
    private List<String> idOfUsersDislikeStoreComment;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isDislike() {
        return isDislike;
    }

    public void setDislike(boolean isDislike) {
        this.isDislike = isDislike;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public List<String> getIdOfUsersLikeStoreComment() {
        return idOfUsersLikeStoreComment;
    }

    public List<String> getIdOfUsersDislikeStoreComment() {
        return idOfUsersDislikeStoreComment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
