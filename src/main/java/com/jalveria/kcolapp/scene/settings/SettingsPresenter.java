/*
 * User actions that the settings screen forwards to its presenter, from navigation and refresh to
 * a logout split into an ask step and a confirm step.
 */
package com.jalveria.kcolapp.scene.settings;

import com.jalveria.kcolapp.scene.Presenter;

public interface SettingsPresenter extends Presenter {

    public static final class DefaultImpls {
        /**
         * Runs the shared Presenter default for onAttach.
         */
        public static void onAttach(SettingsPresenter settingsPresenter) {
            Presenter.BasePresenterDefaults.onAttach(settingsPresenter);
        }
    }

    void openPrivacyPolicy();

    void askLogout(String titleKey, String cancelKey, String confirmKey);

    void editPersonalInformation();

    void refreshSettings();

    void close();

    void openTermsAndConditions();

    void confirmLogout();

    void openNotificationSettings();
}
