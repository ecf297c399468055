/*
 * Lists what a notification settings screen offers its presenter: loading on and off, empty, error
 * and settings display, and an onboarding flag.
 */
package com.jalveria.kcolapp.scene.settings.notifications;

import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;
import com.jalveria.kcolapp.scene.MvpView;

public interface NotificationSettingsView extends MvpView<NotificationSettingsPresenter> {
    void hideLoadingState();

    boolean isOnboarding();

    void showEmptyState();

    void showError(String message);

    void showLoadingState();

    void showSettings(NotificationSettingsViewModel notificationSettingsViewModel);
}
