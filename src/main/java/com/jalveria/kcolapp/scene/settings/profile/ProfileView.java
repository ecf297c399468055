/*
 * Screen callbacks the profile presenter drives: loading state, error dialogs, the profile form,
 * the picker lists and closing. ProfilePresenter checks isActive() before most of these calls.
 */
package com.jalveria.kcolapp.scene.settings.profile;

import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.scene.MvpView;

import java.util.ArrayList;

public interface ProfileView extends MvpView<ProfileContract> {
    void close();

    void hideLoading();

    /**
     * When this returns false, ProfilePresenter skips the translation refetch after a successful
     * save.
     */
    boolean needsTranslations();

    void onLanguageChangeSaved();

    void showError(String message);

    void showLanguages(String title, ArrayList<SelectionViewModel> options);

    void showLoadError(String closeLabel, String retryLabel);

    void showLoading();

    void showProfile(ProfileViewModel profile);

    void showTitleOptions(String title, ArrayList<SelectionViewModel> options);
}
