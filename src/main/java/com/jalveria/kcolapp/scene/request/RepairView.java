/*
 * Screen side of the repair request, driven by RepairPresenterImpl: equipment details, the main
 * and additional contacts, dispatch options, the car position and doors fields, the attachment
 * picker, confirmation dialogs, and loading and error states.
 */
package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.request.Contact;
import com.jalveria.kcolapp.scene.LoadingView;
import com.jalveria.kcolapp.scene.MvpView;

import kotlin.Unit;

import java.util.ArrayList;

public interface RepairView extends MvpView<RepairPresenter> {
    void hideLoadingState();

    void onRequestSubmitted();

    void showAttachmentPicker();

    void showNoContacts();

    void showCarPositionField();

    void showMainContact(Contact mainContact);

    /**
     * The options come from the profile loaded in RepairPresenterImpl.start.
     */
    void showDispatchOptions(ArrayList<DispatchOption> list);

    void showFirstContactAdded();

    void showAdditionalContacts(ArrayList<Contact> list);

    void showLoadingState();

    void hideCarPositionField();

    void showCarDoorsField();

    void hideCarDoorsField();

    void showError(String error);

    /**
     * onOk runs when the user confirms; RepairPresenterImpl.cancelRequest passes its onCancel
     * here.
     */
    void showConfirmDialog(String title, String subTitle, String confirm, String cancel, kotlin.jvm.functions.Function0<Unit> onOk);

    void createRemovePictureDialog(String title, String cancel, String remove);

    /**
     * RepairActivity calls this on back, with a block that carries out the default back handling.
     */
    void showCancelDialog(kotlin.jvm.functions.Function0<Unit> onCancel);

    void showEquipmentDetails(EquipmentDetailsViewModel equipmentState);

    void hideEquipmentLoadingState();

    void showEquipmentLoadingState();

    /**
     * valid is true for a description of 1 to 32767 characters.
     */
    void setDescriptionValid(boolean valid);

    /**
     * The host that shows the loading state over the whole screen.
     */
    LoadingView getLoadingHost();
}
