// Stand-in for the Pushwoosh SDK's com.pushwoosh.exception.UnregisterForPushNotificationException, not served by any registry.
package com.pushwoosh.exception;

public class UnregisterForPushNotificationException extends PushwooshException {
    public UnregisterForPushNotificationException(String message) {
        super(message);
    }
}
