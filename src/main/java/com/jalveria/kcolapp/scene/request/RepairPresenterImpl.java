/*
 * Presenter for the repair-request screen: it keeps one RequestRepairViewModel, fills it from the
 * user's choices and from loaded profile and equipment data, and sends it through
 * RequestRepairService on submit. Profile, equipment and submit results arrive in callbacks. Each
 * call on the view is guarded by view.isActive(), so results that come back after the screen is
 * gone only update the model. At most one additional contact is allowed, and it must pass
 * validateContact before submitRequest sends anything. The attachment picker is offered until two
 * attachments exist.
 */
package com.jalveria.kcolapp.scene.request;

import android.util.Patterns;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepository;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.request.RequestRepairService;
import com.jalveria.kcolapp.models.api.EquipmentData;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.view.DispatchOption;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.request.Attachment;
import com.jalveria.kcolapp.models.view.request.Contact;
import com.jalveria.kcolapp.models.view.request.RequestRepairViewModel;
import com.jalveria.kcolapp.equipment.EquipmentDetailsLoader;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import java.util.Iterator;
import java.util.regex.Pattern;

public final class RepairPresenterImpl implements RepairPresenter {
    private final ProfileViewModelSource profileRepository;
    private final EquipmentRepository equipmentRepository;
    private final ContentRepository contentRepository;
    private final RequestRepairService serviceRequestRepository;
    /**
     * Loads equipment details and permissions when loadEquipment gets no details JSON.
     */
    private final EquipmentDetailsLoader equipmentUtils;
    private final RepairView view;

    /**
     * The request being built; each handler writes into it and submitRequest sends it as it is.
     */
    private RequestRepairViewModel requestModel;

    @Override
    public void addAttachment(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // No limit is checked here; the two-attachment cap comes only from onAddAttachmentClicked
        // not opening the picker.
        this.requestModel.getAttachments().add(attachment);
    }

    @Override
    public void start() {
        // Records the page view, then refreshes the profile. On success the main contact becomes
        // "first last" with the profile's e-mail and phone, and the dispatch options are shown.
        // Other results leave the model as it was.
        AdobeAnalytics.Companion.trackAction("Page Name", MapsKt.mapOf(new Pair<>("e.pageName", "Request repair page")));
        this.profileRepository.refreshProfile(new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object o) {
                return this.invoke((Resource) o);
            }

            public Unit invoke(Resource result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result instanceof Resource.Success) {
                    Resource.Success success = (Resource.Success) result;
                    RepairPresenterImpl.this.requestModel.setMainContact(new Contact(((ProfileViewModel) success.getData()).getFirstName() + " " + ((ProfileViewModel) success.getData()).getLastName(), ((ProfileViewModel) success.getData()).getEmail(), ((ProfileViewModel) success.getData()).getPhoneNumber(), false, false, false));
                    if (RepairPresenterImpl.this.view.isActive()) {
                        RepairPresenterImpl.this.view.showMainContact(RepairPresenterImpl.this.requestModel.getMainContact());
                        RepairPresenterImpl.this.view.showDispatchOptions(((ProfileViewModel) success.getData()).getDispatchOptions());
                    }
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void stop() {
        RepairPresenter.BasePresenterDefaults.stop(this);
    }

    @Override
    public void loadEquipment(String equipmentId, String equipmentDetailsString) {
        if (equipmentDetailsString != null) {
            // Details passed in as JSON are parsed with Gson and used directly, so this path shows
            // no loading state and loads nothing. Only the equipment number goes into the request.
            EquipmentDetailsViewModel viewModel = new com.google.gson.Gson().fromJson(equipmentDetailsString, EquipmentDetailsViewModel.class);
            this.requestModel.setAssetName(viewModel.getEquipmentNumber());
            if (this.view.isActive()) {
                Intrinsics.checkNotNullExpressionValue(viewModel, "viewModel");
                this.view.showEquipmentDetails(viewModel);
            }
        } else {
            if (this.view.isActive()) {
                this.view.showEquipmentLoadingState();
            }

            // Without JSON, details and permissions are loaded for equipmentId. The callback hides
            // the equipment loading state before it looks at the result, so the state is hidden
            // for success and error alike.
            this.equipmentUtils.loadAll(equipmentId, SetsKt.setOf(new EquipmentDetailsLoader.LoadStep[]{EquipmentDetailsLoader.LoadStep.EQUIPMENT_DETAILS, EquipmentDetailsLoader.LoadStep.PERMISSIONS}), new kotlin.jvm.functions.Function1() {
                @Override
                public Object invoke(Object o) {
                    return this.invoke((Resource) o);
                }

                public Unit invoke(Resource result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    if (RepairPresenterImpl.this.view.isActive()) {
                        RepairPresenterImpl.this.view.hideEquipmentLoadingState();
                    }

                    if (result instanceof Resource.Success) {
                        Resource.Success success = (Resource.Success) result;
                        RepairPresenterImpl.this.requestModel.setAssetName(((EquipmentDetailsViewModel) success.getData()).getEquipmentNumber());
                        if (RepairPresenterImpl.this.view.isActive()) {
                            RepairPresenterImpl.this.view.showEquipmentDetails((EquipmentDetailsViewModel) success.getData());
                        }
                    } else if (result instanceof Resource.Error && RepairPresenterImpl.this.view.isActive()) {
                        RepairPresenterImpl.this.view.showError(((Resource.Error) result).getMessage());
                    }

                    return Unit.INSTANCE;
                }
            });
        }

    }

    @Override
    public void onAddAttachmentClicked() {
        // The picker opens only while fewer than two attachments exist; with 2 attached, taps do
        // nothing.
        if (this.requestModel.getAttachments().size() < 2 &&
                this.view.isActive()) {
            this.view.showAttachmentPicker();
        }

    }

    @Override
    public void onCarPositionSelected(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The "don't know" key is stored as "NA"; any other key is stored as its translated text
        // rather than as the key.
        this.requestModel.setCarPosition(!Intrinsics.areEqual(key, "km3IDontKnow") ? this.contentRepository.translate(key) : "NA");
    }

    @Override
    public void onCarDoorsSelected(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.requestModel.setCarDoors(!Intrinsics.areEqual(key, "km3IDontKnow") ? this.contentRepository.translate(key) : "NA");
    }

    @Override
    public void onUnitInOperationSelected(String key) {
        String unitInOperation;
        Intrinsics.checkNotNullParameter(key, "key");

        // The key's hash picks a case and equals confirms it, so only "km3No" and "km3Yes" map to
        // "No" and "Yes". Any other key, including one whose hash happens to match, ends up as
        // "NA".
        switch (key.hashCode()) {
            case 102115506:
                if (key.equals("km3No")) {
                    unitInOperation = "No";
                    break;
                }

            default:
                unitInOperation = "NA";
                break;
            case -1129376234:
                if (key.equals("km3Yes")) {
                    unitInOperation = "Yes";
                    break;
                }

                unitInOperation = "NA";
        }

        this.requestModel.setUnitInOperation(unitInOperation);
        // When the unit is not in operation and the loaded equipment type is "004", the car
        // position and doors fields are hidden and both values are set to "NA" through the
        // don't-know path. Missing details or equipment data skip this branch.
        if (Intrinsics.areEqual(key, "km3No")) {
            EquipmentDetails details = this.equipmentRepository.getEquipmentDetails();
            String equipmentType;
            if (details != null) {
                EquipmentData equipmentData = details.getEquipmentData();
                if (equipmentData != null) {
                    equipmentType = equipmentData.getEquipmentType();
                    if (Intrinsics.areEqual(equipmentType, "004")) {
                        if (this.view.isActive()) {
                            this.view.hideCarPositionField();
                            this.view.hideCarDoorsField();
                        }

                        this.onCarPositionSelected("km3IDontKnow");
                        this.onCarDoorsSelected("km3IDontKnow");
                        return;
                    }
                }
            }
        }

        // Every other answer shows both fields and clears their values to "", so earlier choices
        // for position and doors must be made again.
        if (this.view.isActive()) {
            this.view.showCarPositionField();
            this.view.showCarDoorsField();
        }

        this.requestModel.setCarPosition("");
        this.requestModel.setCarDoors("");
    }

    @Override
    public void onDispatchTimeSelected(DispatchOption selectedItem) {
        RequestRepairViewModel model = this.requestModel;
        String value;
        // A null option, or an option with a null value, is stored as the empty string.
        if (selectedItem == null || (value = selectedItem.getValue()) == null) {
            value = "";
        }

        model.setDispatchTime(value);
    }

    @Override
    public void onDescriptionChanged(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        boolean areDescriptionValid = false;
        this.requestModel.setDescription(description);
        // A description is valid with 1 to 32767 characters: "" is invalid and "Door stuck" (10
        // characters) is valid. The text is stored in the model even when it is invalid.
        if (description.length() > 0 &&
                1 <= description.length() &&
                Short.MAX_VALUE >= description.length()) {
            areDescriptionValid = true;
        }

        if (this.view.isActive()) {
            this.view.setDescriptionValid(areDescriptionValid);
        }

    }

    @Override
    public void addAdditionalContact() {
        // A blank Contact is added only when the list is empty, and showFirstContactAdded fires on
        // that step from 0 to 1 contacts.
        if (this.requestModel.getAdditionalContacts().size() < 1) {
            this.requestModel.getAdditionalContacts().add(new Contact());
            if (this.view.isActive()) {
                this.view.showAdditionalContacts(this.requestModel.getAdditionalContacts());
            }

            if (this.requestModel.getAdditionalContacts().size() == 1 && this.view.isActive()) {
                this.view.showFirstContactAdded();
            }
        }

    }

    @Override
    public void removeAdditionalContact(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        // Removal uses Contact equality. When the list becomes empty, the view shows its
        // no-contacts state.
        this.requestModel.getAdditionalContacts().remove(contact);
        if (this.view.isActive()) {
            this.view.showAdditionalContacts(this.requestModel.getAdditionalContacts());
        }

        if (this.requestModel.getAdditionalContacts().size() < 1 &&
                this.view.isActive()) {
            this.view.showNoContacts();
        }

    }

    @Override
    public void validateContact(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        // Finds the position of contact by equality. The result is -1 when it is not in the list,
        // and then nothing is validated.
        Iterator<Contact> iterator = this.requestModel.getAdditionalContacts().iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }

            if (Intrinsics.areEqual(iterator.next(), contact)) {
                break;
            }

            index++;
        }

        // A name may hold letters of any script, spaces, dots, apostrophes and hyphens, with at
        // least one character. E-mail and phone use Android's Patterns.
        Pattern namePattern = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Pattern phonePattern = Patterns.PHONE;
        // At most one additional contact exists, so the first entry is the one validated
        if (index >= 0) {
            this.requestModel.getAdditionalContacts().get(0).setHasValidEmail(emailPattern.matcher(this.requestModel.getAdditionalContacts().get(0).getEmail()).matches());
            this.requestModel.getAdditionalContacts().get(0).setHasValidPhoneNumber(phonePattern.matcher(this.requestModel.getAdditionalContacts().get(0).getPhoneNumber()).matches());
            this.requestModel.getAdditionalContacts().get(0).setHasValidName(namePattern.matcher(this.requestModel.getAdditionalContacts().get(0).getName()).matches());
        }
    }

    @Override
    public void cancelRequest(final kotlin.jvm.functions.Function0<Unit> onCancel) {
        Intrinsics.checkNotNullParameter(onCancel, "onCancel");
        // Texts are translated before the activity check. onCancel is handed to the dialog as its
        // confirm action, so it runs only when the user confirms.
        final String title = this.contentRepository.translate("km3ServiceRequestCancelTheRequest");
        final String subTitle = this.contentRepository.translate("km3ServiceRequestLooseAllInformation");
        final String ok = this.contentRepository.translate("km3OK");
        final String cancel = this.contentRepository.translate("km3Cancel");
        if (this.view.isActive()) {
            this.view.showConfirmDialog(title, subTitle, ok, cancel, onCancel);
        }

    }

    @Override
    public void removeAttachment(int index) {
        // Out-of-range indices, including -1, are ignored.
        if (index >= 0 && index < this.requestModel.getAttachments().size()) {
            this.requestModel.getAttachments().remove(index);
        }

    }

    @Override
    public void submitRequest() {
        // An additional contact that fails the checks of validateContact (name, e-mail, phone
        // number) is refused: nothing is sent and the user is told.
        for (Contact contact : this.requestModel.getAdditionalContacts()) {
            if (!contact.getHasValidName() || !contact.getHasValidEmail() || !contact.getHasValidPhoneNumber()) {
                if (this.view.isActive()) {
                    this.view.showError(this.contentRepository.translate("km3ServiceRequestInvalidContact"));
                }
                return;
            }
        }

        // The loading overlay is shown only after every additional contact has passed the check
        // above.
        if (this.view.isActive()) {
            this.view.showLoadingState();
        }

        this.serviceRequestRepository.createRequest(this.requestModel, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object o) {
                return this.invoke((Resource) o);
            }

            public Unit invoke(Resource result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (RepairPresenterImpl.this.view.isActive()) {
                    RepairPresenterImpl.this.view.hideLoadingState();
                }

                // A Loading result at this point is treated as an empty response and reported as
                // an error.
                if (result instanceof Resource.Success) {
                    if (RepairPresenterImpl.this.view.isActive()) {
                        RepairPresenterImpl.this.view.onRequestSubmitted();
                    }
                } else if (result instanceof Resource.Loading) {
                    if (RepairPresenterImpl.this.view.isActive()) {
                        RepairPresenterImpl.this.view.showError("Empty response");
                    }
                } else if (result instanceof Resource.Error &&
                        RepairPresenterImpl.this.view.isActive()) {
                    RepairPresenterImpl.this.view.showError(((Resource.Error) result).getMessage());
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void prepareRemovePictureDialog() {
        // Translations are fetched only when a view is there to show the dialog.
        if (this.view.isActive()) {
            String title = this.contentRepository.translate("km3ServiceRequestRemovePicture");
            String cancel = this.contentRepository.translate("km3Cancel");
            String remove = this.contentRepository.translate("km3Remove");
            this.view.createRemovePictureDialog(title, cancel, remove);
        }

    }

    public RepairPresenterImpl(ProfileViewModelSource profileRepository, EquipmentRepository equipmentRepository, ContentRepository contentRepository, RequestRepairService serviceRequestRepository, EquipmentDetailsLoader equipmentUtils, RepairView view) {
        Intrinsics.checkNotNullParameter(profileRepository, "profileRepository");
        Intrinsics.checkNotNullParameter(equipmentRepository, "equipmentRepository");
        Intrinsics.checkNotNullParameter(contentRepository, "contentRepository");
        Intrinsics.checkNotNullParameter(serviceRequestRepository, "serviceRequestRepository");
        Intrinsics.checkNotNullParameter(equipmentUtils, "equipmentUtils");
        Intrinsics.checkNotNullParameter(view, "view");
        this.profileRepository = profileRepository;
        this.equipmentRepository = equipmentRepository;
        this.contentRepository = contentRepository;
        this.serviceRequestRepository = serviceRequestRepository;
        this.equipmentUtils = equipmentUtils;
        this.view = view;
        // The model starts with empty strings, one "NA" value, two empty lists and a blank
        // Contact, before the user chooses anything.
        this.requestModel = new RequestRepairViewModel("", "NA", "", "", "", "", new java.util.ArrayList<>(), new Contact(), new java.util.ArrayList<>());
    }
}
