package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;
import com.jalveria.kcolapp.scene.Presenter;

/**
 * Presenter for picking, editing and adding a contact. stop() delegates to the Presenter default.
 */
public interface ContactDetailsPresenter extends Presenter {
    void onContactClicked(KoneContactDetailsViewModel koneContactDetailsViewModel);

    void onContactEdited(KoneContactDetailsViewModel koneContactDetailsViewModel);

    void onAddContactClicked();

    final class BasePresenterDefaults {
        public static void stop(ContactDetailsPresenter contactDetailsPresenter) {
            Presenter.BasePresenterDefaults.stop(contactDetailsPresenter);
        }
    }
}
