// Stand-in for Google Play services (common.api): a failed call with its status code, b().
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int b() {
        return statusCode;
    }
}
