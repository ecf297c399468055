/*
 * Tells an activity when the restart counter changes. The shared sender broadcasts an intent
 * carrying the counter action. A receiver registered on the activity then runs the given callback
 * once for each such broadcast it gets. Call register before unregister and pair them over the
 * activity's lifetime, since both go through that same activity.
 */
package com.jalveria.kcolapp.restart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jalveria.kcolapp.equipment.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RestartBroadcastReceiver extends BroadcastReceiver {
    /**
     * One stateless sender shared by every caller; it needs only the Context passed to each send.
     */
    public static final RestartBroadcastSender sender = new RestartBroadcastSender((DefaultConstructorMarker) null);
    private final Activity activity;
    private final Function0<Unit> restartCounterCallback;

    public RestartBroadcastReceiver(Activity activity, Function0<Unit> restartCounterCallback) {
        this.activity = activity;
        this.restartCounterCallback = restartCounterCallback;
    }

    public final void register() {
        AppLogger.instance.logValue("RestartNotification", "Registered for Restart broadcast.");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalveria.kcol.action.restart.counter");
        // Android 13+ wants the export flag: the counter broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            this.activity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        // Before API 33 there is no export flag, so the receiver is registered without one.
        this.activity.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        AppLogger.instance.logValue("RestartNotification", "unRegistered for Restart broadcast.");
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // call this only after register.
        this.activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.instance.logValue("RestartNotification", "Received Restart broadcast.");
        // Runs for every matching broadcast; the intent carries no data, so the callback must
        // fetch the new state itself.
        this.restartCounterCallback.invoke();
    }

    public static final class RestartBroadcastSender {
        private RestartBroadcastSender() {
        }

        public RestartBroadcastSender(DefaultConstructorMarker marker) {
            this();
        }

        public final void sendRestartBroadcast(Context context) {
            // The action string must match the one in register, or no receiver will ever see the
            // broadcast.
            context.sendBroadcast(new Intent("com.jalveria.kcol.action.restart.counter"));
        }
    }
}
