package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;
import com.jalveria.kcolapp.scene.MvpView;
import com.jalveria.kcolapp.scene.Navigator;

import java.util.List;

/**
 * The contacts tab: contact cards, the entrapment card with the main contact's phone, and the
 * repair-needed block. dialNumber and composeEmail hand a number or address to another app.
 */
public interface ContactDetailsView extends MvpView<ContactDetailsPresenter> {

    void showMainContact(KoneContactDetailsViewModel contact);

    void dialNumber(String phoneNumber);

    void showEntrapmentCard(Boolean show);

    void showContacts(List<KoneContactDetailsViewModel> list);

    void showLoadingState();

    void hideLoadingState();

    void showError(String error);

    void showRepairNeeded();

    void hideRepairNeeded();

    void composeEmail(String email);

    /**
     * The host that navigates and shows the loading state.
     */
    Navigator container();

}
