/*
 * Actions the repair-request screen sends to its presenter: loading the equipment, editing
 * attachments, selections, the description and the additional contact, and cancelling or
 * submitting the request. stop() delegates to the Presenter default.
 */
package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.request.Attachment;
import com.jalveria.kcolapp.models.view.request.Contact;
import com.jalveria.kcolapp.scene.Presenter;

import kotlin.Unit;

public interface RepairPresenter extends Presenter {

    void loadEquipment(String equipmentId, String equipmentDetails);

    void addAttachment(Attachment attachment);

    void onAddAttachmentClicked();

    /**
     * i is a position in the attachment list; positions outside the list are ignored by
     * RepairPresenterImpl.
     */
    void removeAttachment(int i);

    void submitRequest();

    void onUnitInOperationSelected(String key);

    void onCarPositionSelected(String key);

    void onCarDoorsSelected(String key);

    void onDescriptionChanged(String description);

    void addAdditionalContact();

    void removeAdditionalContact(Contact contact);

    void validateContact(Contact contact);

    /**
     * In RepairPresenterImpl, onCancel is passed to the confirm dialog and runs only when the user
     * confirms.
     */
    void cancelRequest(kotlin.jvm.functions.Function0<Unit> onCancel);

    void onDispatchTimeSelected(DispatchOption selectedItem);

    void prepareRemovePictureDialog();

    final class BasePresenterDefaults {
        public static void stop(RepairPresenter repairPresenter) {
            Presenter.BasePresenterDefaults.stop(repairPresenter);
        }
    }
}
