// Stand-in for the Pushwoosh SDK's com.pushwoosh.notification.PushwooshNotificationFactory, not served by any registry.
package com.pushwoosh.notification;

import android.app.Notification;

/** Builds the notification shown for a push; apps subclass it to add their own handling. */
public class PushwooshNotificationFactory {

    @SuppressWarnings("deprecation")
    public Notification onGenerateNotification(PushMessage pushMessage) {
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.tickerText = pushMessage.getMessage();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, pushMessage.getHeader());
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, pushMessage.getMessage());
        return notification;
    }
}
