// Stand-in for the Pushwoosh SDK's com.pushwoosh.exception.PushwooshException, not served by any registry.
package com.pushwoosh.exception;

public class PushwooshException extends Exception {
    public PushwooshException(String message) {
        super(message);
    }
}
