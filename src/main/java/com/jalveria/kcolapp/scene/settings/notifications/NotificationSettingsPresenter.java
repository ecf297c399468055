/*
 * Declares the four toggle commands the notification settings screen sends, one per switch, on top
 * of the base presenter lifecycle.
 */
package com.jalveria.kcolapp.scene.settings.notifications;

import com.jalveria.kcolapp.scene.Presenter;

public interface NotificationSettingsPresenter extends Presenter {
    void setNotificationsEnabled(boolean enabled);

    void setRestartEventNotifications(boolean enabled);

    void setScheduledEnabled(boolean enabled);

    void setUnexpectedEnabled(boolean enabled);

    /**
     * Lets implementers reuse the base presenter stop behaviour unchanged.
     */
    final class NotificationSettingsDefaults {
        public static void stop(NotificationSettingsPresenter notificationSettingsPresenter) {
            Presenter.BasePresenterDefaults.stop(notificationSettingsPresenter);
        }
    }
}
