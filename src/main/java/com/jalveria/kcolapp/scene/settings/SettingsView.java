package com.jalveria.kcolapp.scene.settings;

import com.jalveria.kcolapp.models.view.SettingsViewModel;
import com.jalveria.kcolapp.scene.MvpView;

/**
 * The settings screen as driven by a SettingsPresenter. showContactDetails takes the same three
 * strings as the presenter's method.
 */
public interface SettingsView extends MvpView<SettingsPresenter> {
    void close();

    void hideLoadingState();

    void showContactDetails(String name, String phoneNumber, String email);

    void showDefaults();

    void showError(String message);

    void showLoadingState();

    void showLogout();

    void showMessage(String message);

    void showSettings(SettingsViewModel settingsViewModel);

    void showSubtitle(String subtitle);

    void showTitle(String title);
}
