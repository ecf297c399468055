package com.jalveria.kcolapp.scene.settings;

import com.jalveria.kcolapp.models.view.SettingsViewModel;
import com.jalveria.kcolapp.scene.MvpView;

/**
 * The settings screen as driven by a SettingsPresenter. showLogoutConfirmation takes the three
 * strings the presenter's askLogout translated.
 */
public interface SettingsView extends MvpView<SettingsPresenter> {
    void close();

    void hideLoadingState();

    void showLogoutConfirmation(String title, String cancel, String confirm);

    void openProfile();

    void showError(String message);

    void showLoadingState();

    void openNotificationSettings();

    void openPrivacyPolicy(String privacyLink);

    void showSettings(SettingsViewModel settingsViewModel);

    void showBuildVersion(String version);

    void showTermsAndConditions(String body);
}
