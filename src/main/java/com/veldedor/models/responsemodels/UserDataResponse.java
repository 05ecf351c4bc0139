/*
 * Gson reads a user model and a Firebase token from one reply, beside the inherited success
 * fields; either is null when its key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.User;

public class UserDataResponse extends IsSuccessResponse {

    @SerializedName("user")
    private User user;
    @SerializedName("firebase_token")
    private String firebaseToken;

    public User getUser() {
        return user;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }
}
