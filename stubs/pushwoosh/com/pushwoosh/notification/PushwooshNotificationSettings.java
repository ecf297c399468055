// Stand-in for the Pushwoosh SDK's com.pushwoosh.notification.PushwooshNotificationSettings, not served by any registry.
package com.pushwoosh.notification;

public final class PushwooshNotificationSettings {
    private static boolean multiNotificationMode;

    private PushwooshNotificationSettings() {
    }

    /** true: each push gets its own notification; false: a new push replaces the last one. */
    public static void setMultiNotificationMode(boolean on) {
        multiNotificationMode = on;
    }

    public static boolean isMultiNotificationMode() {
        return multiNotificationMode;
    }
}
