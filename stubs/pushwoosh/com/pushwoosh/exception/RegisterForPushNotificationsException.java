// Stand-in for the Pushwoosh SDK's com.pushwoosh.exception.RegisterForPushNotificationsException, not served by any registry.
package com.pushwoosh.exception;

public class RegisterForPushNotificationsException extends PushwooshException {
    public RegisterForPushNotificationsException(String message) {
        super(message);
    }
}
