package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;
import com.jalveria.kcolapp.scene.Presenter;

/**
 * Presenter of the contacts tab: taps on a contact's phone or e-mail and on the entrapment phone.
 * stop() delegates to the Presenter default.
 */
public interface ContactDetailsPresenter extends Presenter {
    void onPhoneClicked(KoneContactDetailsViewModel koneContactDetailsViewModel);

    void onEmailClicked(KoneContactDetailsViewModel koneContactDetailsViewModel);

    void onEmergencyCallClicked();

    final class BasePresenterDefaults {
        public static void stop(ContactDetailsPresenter contactDetailsPresenter) {
            Presenter.BasePresenterDefaults.stop(contactDetailsPresenter);
        }
    }
}
