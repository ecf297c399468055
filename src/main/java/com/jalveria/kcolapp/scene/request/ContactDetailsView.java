package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;
import com.jalveria.kcolapp.scene.MvpView;
import com.jalveria.kcolapp.scene.Navigator;

import java.util.List;

/**
 * Contact picker screen. setSaveEnabled reflects whether the edited contact is valid.
 */
public interface ContactDetailsView extends MvpView<ContactDetailsPresenter> {

    void showContactDetails(KoneContactDetailsViewModel contact);

    void showSelectedContactName(String name);

    void setSaveEnabled(Boolean isContactValid);

    void showContacts(List<KoneContactDetailsViewModel> list);

    void showLoadingState();

    void hideLoadingState();

    void showError(String error);

    void showAddContactButton();

    void showEmptyState();

    void showContactTitle(String title);

    /**
     * The host that navigates and shows the loading state.
     */
    Navigator container();

}
