package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnSuccessListener (play-services-tasks is not on the class path). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
