package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException (no Play services here): a failed call and its
 * status.
 */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
