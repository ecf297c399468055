/*
 * Contract for loading and saving notification settings, answering through callbacks that receive
 * a Resource; as a LogoutHandler it also takes part in logout.
 */
package com.jalveria.kcolapp.notifications;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The user's notification switches, loaded and saved through profile/settings/notifications.
 */
public interface NotificationSettingsRepository extends LogoutHandler {

    /**
     * The callback is a Kotlin function returning Unit, so Java callers must return Unit.INSTANCE
     * from it.
     */
    void loadNotificationSettings(Function1<? super Resource<NotificationSettingsViewModel>, Unit> callback);

    /**
     * On success the callback gets the saved model.
     */
    void saveNotificationSettingsViewModel(NotificationSettingsViewModel model, Function1<? super Resource<NotificationSettingsViewModel>, Unit> callback);
}
