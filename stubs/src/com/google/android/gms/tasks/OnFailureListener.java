package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener (play-services-tasks is not on the class path). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
