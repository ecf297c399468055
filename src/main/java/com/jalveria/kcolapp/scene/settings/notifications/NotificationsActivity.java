/*
 * This is a single-fragment host for NotificationSettingsFragment, which also serves as its
 * presenter's view. Recreation reuses the fragment the manager restored. Even so, a new
 * NotificationSettingsPresenterImpl built on the notification settings repository is attached
 * every time, since presenters do not survive recreation.
 */
package com.jalveria.kcolapp.scene.settings.notifications;

import android.os.Bundle;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.Refreshable;

/**
 * The notification switches, opened from settings; they load and save through the notification
 * settings repository.
 */
public final class NotificationsActivity extends BaseActivity implements Refreshable {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment);
        NotificationSettingsFragment notificationsFragment = (NotificationSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (notificationsFragment == null) {
            notificationsFragment = NotificationSettingsFragment.Factory.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, notificationsFragment).commit();
        }
        // The presenter is built after the fragment is added or restored, so that same fragment
        // instance can be passed as the presenter's view.
        notificationsFragment.setPresenter(new NotificationSettingsPresenterImpl(ServiceLocator.instance.getNotificationSettingsRepository(), notificationsFragment));
    }

    // The fragment shows the switches itself; there is nothing else on this screen to update.
    @Override
    public void refresh() {
    }
}
