/*
 * Pairs each error with an int code and a message string. ErrorFragment and ErrorPresenterImpl
 * compare these codes against the int passed in as the error type.
 */
package com.jalveria.kcolapp.error;

public enum ErrorCode {
    NO_NETWORK_FROM_LOGIN_WEBVIEW(544, "km3ErrorsPleaseCheckYourInternet"),
    /**
     * Shares its message with NO_NETWORK_FROM_LOGIN_WEBVIEW; the two differ only in code.
     */
    NO_NETWORK(444, "km3ErrorsPleaseCheckYourInternet"),
    INTERNAL_SERVER_ERROR(500,"Internal server error"),
    BAD_REQUEST(400,"Bad request"),
    SERVICE_UNAVAILABLE(503,"Service unavailable"),
    GATEWAY_TIMEOUT(504,"Gateway timeout"),
    /**
     * Its message is the fallback for any code that matches no other constant, including null.
     */
    UNKNOWN(-200, "km3ErrorSomethingWentWrongWhileUpdating");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
