// Stand-in for Fast-Android-Networking's ANError (not served here).
package com.androidnetworking.error;

/**
 * Unlike the library's, keeps no HTTP status code.
 */
public class ANError extends Exception {

    private final String errorBody;
    private final String errorDetail;

    public ANError(String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
