package com.jalveria.kcolapp.restart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalveria.kcolapp.PreferencesCache;

import kotlin.Unit;

/**
 * The restart-event badge of a screen: counterView shows the unseen restart events counted by
 * PreferencesCache, and is hidden at 0. While the screen is started a RestartBroadcastReceiver
 * (registered not exported) is registered, so the count follows every change of the restart events
 * (PreferencesCache.saveRestartEvents sends the broadcast).
 */
public final class RestartBadge implements LifecycleEventObserver {
    private final TextView counterView;
    private final PreferencesCache preferencesCache;
    private final RestartBroadcastReceiver receiver;
    private boolean registered;

    public RestartBadge(AppCompatActivity activity, TextView counterView) {
        this.counterView = counterView;
        this.preferencesCache = new PreferencesCache(activity);
        this.receiver = new RestartBroadcastReceiver(activity, () -> {
            update();
            return Unit.INSTANCE;
        });
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START && !registered) {
            receiver.register();
            registered = true;
            update();
        } else if (event == Lifecycle.Event.ON_STOP && registered) {
            receiver.unregister();
            registered = false;
        }
    }

    /** Shows the stored unseen count. */
    public void update() {
        int count = preferencesCache.getUnseenEventsCount();
        counterView.setText(String.valueOf(count));
        counterView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
