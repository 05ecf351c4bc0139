package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnCompleteListener (play-services-tasks is not on the class path). */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
