package com.jalveria.kcolapp.scene.settings;

import com.jalveria.kcolapp.scene.Presenter;

public interface SettingsPresenter extends Presenter {

    /**
     * Static form of the interface default, which forwards onAttach to Presenter's default
     * behaviour.
     */
    public static final class DefaultImpls {
        public static void onAttach(SettingsPresenter settingsPresenter) {
            Presenter.BasePresenterDefaults.onAttach(settingsPresenter);
        }
    }

    void showBackNavigation();

    void showContactDetails(String name, String phoneNumber, String email);

    void showLogout();

    void showNotifications();

    void showQuickSettings();

    void showSaveAction();

    void showSummary();

    void showWarning();
}
