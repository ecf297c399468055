// Stand-in for the Pushwoosh SDK 5.x (com.pushwoosh), not served by any registry: registration answers with a local token, nothing is sent anywhere.
package com.pushwoosh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pushwoosh.exception.RegisterForPushNotificationsException;
import com.pushwoosh.exception.UnregisterForPushNotificationException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.PushwooshNotificationFactory;
import com.pushwoosh.notification.PushwooshNotificationSettings;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    private String pushToken;
    private String userId;
    private final AtomicInteger notificationIds = new AtomicInteger();

    private Pushwoosh() {
    }

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    /** The token of the current registration, null when not registered. */
    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /** Registers this device: makes a token (kept until unregistering) and reports it. */
    public void registerForPushNotifications(Callback<String, RegisterForPushNotificationsException> callback) {
        String token;
        synchronized (this) {
            if (pushToken == null) {
                pushToken = UUID.randomUUID().toString();
            }
            token = pushToken;
        }
        // The callback runs on the calling thread, always with success, before this method
        // returns. The real SDK answers later, after its server round trip, and can report a
        // failure.
        if (callback != null) {
            callback.process(Result.fromData(token));
        }
    }

    public void unregisterForPushNotifications() {
        unregisterForPushNotifications(null);
    }

    /** Drops the token and reports it. */
    public void unregisterForPushNotifications(Callback<String, UnregisterForPushNotificationException> callback) {
        String token;
        synchronized (this) {
            token = pushToken;
            pushToken = null;
        }
        if (callback != null) {
            callback.process(Result.fromData(token));
        }
    }

    /**
     * Stand-in only, the push service's part (FCM's delivery in the real SDK): shows a received push
     * (its data bundle: "header", "title", custom data "u") as the notification the app's factory
     * (meta-data com.pushwoosh.notification_factory) builds. Tapping it starts the activity of the
     * app's "<package>.MESSAGE" action (else the launcher) with the push bundle under
     * "PUSH_RECEIVE_EVENT". Returns the notification shown, null when the factory gave none.
     */
    public Notification deliverPush(Context context, Bundle push) {
        Notification notification = notificationFactory(context).onGenerateNotification(new PushMessage(push));
        if (notification == null) {
            return null;
        }
        String packageName = context.getPackageName();
        Intent open = new Intent(packageName + ".MESSAGE").setPackage(packageName);
        if (context.getPackageManager().resolveActivity(open, 0) == null) {
            open = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        int id = PushwooshNotificationSettings.isMultiNotificationMode() ? notificationIds.incrementAndGet() : 0;
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("PUSH_RECEIVE_EVENT", push);
            notification.contentIntent = PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        return notification;
    }

    /** The factory class named in the app's manifest (a leading "." means the app's package), else the base one. */
    private static PushwooshNotificationFactory notificationFactory(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData != null ? info.metaData.getString("com.pushwoosh.notification_factory") : null;
            if (name != null) {
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                return (PushwooshNotificationFactory) Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Pushwoosh: cannot create the notification factory", e);
        }
        return new PushwooshNotificationFactory();
    }
}
