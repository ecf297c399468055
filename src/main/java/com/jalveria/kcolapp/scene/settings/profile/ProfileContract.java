/*
 * Operations the profile settings screen calls on its presenter: filling the title and language
 * pickers, editing profile fields, selecting a language, saving and finishing.
 */
package com.jalveria.kcolapp.scene.settings.profile;

import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.scene.Presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public interface ProfileContract extends Presenter {

    void loadLanguages(
            String titleKey
    );

    void loadTitles(
            String titleKey,
            List<String> titleKeys
    );

    /**
     * ProfilePresenter runs success after a successful save or when nothing changed, but not after
     * an update error.
     */
    void saveProfile(
            Function0<Unit> success
    );

    void selectLanguage(
            SelectionViewModel selection
    );

    void setFirstName(
            String firstName
    );

    void setLastName(
            String lastName
    );

    void setPhoneNumber(
            String phoneNumber
    );

    void setTitle(
            SelectionViewModel selection
    );

    void finish();

    /**
     * The default stop just delegates to the shared Presenter defaults.
     */
    final class DefaultImpls {
        public static void stop(ProfileContract presenter) {
            Presenter.BasePresenterDefaults.stop(presenter);
        }
    }
}
