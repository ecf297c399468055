/*
 * Drives the emergency contacts screen. start() requests permissions and contacts through
 * repository callbacks, then shows the entrapment card from the stored profile. The contacts
 * callback puts at most one main contact first in the shared contacts list and appends the others
 * in the repository's sort order. The permissions callback toggles the repair-needed section.
 * Every view call except showEntrapmentCard is guarded by view.isActive(), so callbacks that
 * arrive for an inactive view change only the presenter's fields. Tapping the emergency button
 * dials the stored main contact.
 */
package com.jalveria.kcolapp.scene.request;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.contacts.ContactsRepository;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Presenter for emergency contacts view.
 */
public final class EmergencyContactsPresenter implements ContactDetailsPresenter {
    private final ContactsRepository contactsRepository;
    private final ProfileViewModelSource profileRepository;
    private final ContactDetailsView view;

    /**
     * Ordered list given to the view: the main contact, if any, then the other contacts. It is
     * rebuilt on each load and passed to showContacts as this same object.
     */
    private List<KoneContactDetailsViewModel> contacts = new ArrayList<>();

    /**
     * Stays null until a load finds a main contact, and onEmergencyCallClicked does nothing while
     * it is null. A later load that finds no main contact keeps the earlier value.
     */
    private KoneContactDetailsViewModel mainContact;

    public EmergencyContactsPresenter(ContactsRepository contactsRepository,
                                      ProfileViewModelSource profileRepository,
                                      ContactDetailsView view) {
        this.contactsRepository = contactsRepository;
        this.profileRepository = profileRepository;
        this.view = view;
    }

    private void loadContacts() {
        showLoading();
        // Emptied before fetching so that a repeated start() does not append new results onto the
        // previous ones.
        contacts.clear();
        // The callback gets one Resource state per call, and each branch below handles one
        // subtype. A Failure changes nothing, so the loading and error states stay as they were.
        contactsRepository.fetchContacts((Resource<List<KoneContactDetailsViewModel>> result) -> {
            if (result instanceof Resource.Success) {
                hideLoading();
                // This local map shadows the field, which is why the field is reached as
                // this.contacts below. Only a case-insensitive "true" counts as main, because the
                // key comes from Boolean.parseBoolean. For example, flags "TRUE", "false" and null
                // give true=[first] and false=[second, third].
                Map<Boolean, List<KoneContactDetailsViewModel>> contacts = ((Resource.Success<List<KoneContactDetailsViewModel>>) result).getData().stream()
                        .collect(Collectors.groupingBy(it -> Boolean.parseBoolean(it.getMainContact())));

                // prefer main contact if found
                Iterator<KoneContactDetailsViewModel> mainContacts = contacts.get(true) == null
                        ? null : contacts.get(true).iterator();

                // Only the first contact of the true group is taken. Any further contacts marked
                // main are neither stored nor shown.
                if (mainContacts != null && mainContacts.hasNext()) {
                    KoneContactDetailsViewModel contact = mainContacts.next();
                    if (contact != null) {
                        // Recorded even when the view is inactive, so that
                        // onEmergencyCallClicked can still dial it later.
                        mainContact = contact;
                        this.contacts.add(contact);
                        if (this.view.isActive()) {
                            this.view.showMainContact(contact);
                        }
                    }
                }

                // fill rest of the contacts with "main contact" filtered out
                List<KoneContactDetailsViewModel> contactList = contacts.get(false);
                if (contactList != null) {
                    // Only the non-main contacts are sorted, so the main contact keeps the first
                    // position.
                    this.contacts.addAll(contactsRepository.sortContacts(contactList));
                }
                // Runs even when nothing came back, in which case the view gets an empty list.
                if (this.view.isActive()) {
                    this.view.showContacts(this.contacts);
                }
            } else if (result instanceof Resource.Error) {
                // The error text is shown before the loading state is hidden, and both calls skip
                // an inactive view.
                showErrorMessage(((Resource.Error<List<KoneContactDetailsViewModel>>) result).getMessage());
                hideLoading();
            } else if (result instanceof Resource.Loading) {
                hideLoading();
            } else if (result instanceof Resource.Failure) {
                // nothing to do for this state
            }
            // The callback is a Kotlin function type, so every branch must end by returning
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    private void loadPermissions() {
        showLoading();
        profileRepository.loadPermissions((Resource<PermissionsViewModel> result) -> {
            if (result instanceof Resource.Success) {
                if (!this.view.isActive()) {
                    return Unit.INSTANCE;
                }
                PermissionsViewModel permissions = ((Resource.Success<PermissionsViewModel>) result).getData();
                // Only a success whose callout flag is true shows the repair-needed section.
                if (permissions.getCallout()) {
                    this.view.showRepairNeeded();
                } else {
                    this.view.hideRepairNeeded();
                }
            } else {
                if (!this.view.isActive()) {
                    return Unit.INSTANCE;
                }
                // Error, loading and failure results all land here and hide the section.
                this.view.hideRepairNeeded();
            }
            return Unit.INSTANCE;
        });
    }

    private void dialPhone(KoneContactDetailsViewModel contact) {
        if (view.isActive()) {
            // Whichever entry point calls this, the stored number goes through sanitizePhoneNumber
            // before it is dialed.
            view.dialNumber(CommonUtilsKt.sanitizePhoneNumber(contact.getTel()));
        }
    }

    private void sendEmail(KoneContactDetailsViewModel contact) {
        if (view.isActive()) {
            view.composeEmail(contact.getEmail());
        }
    }

    private void showLoading() {
        if (view.isActive()) {
            view.showLoadingState();
        }
    }

    public final void hideLoading() {
        if (view.isActive()) {
            view.hideLoadingState();
        }
    }

    public final void showErrorMessage(String message) {
        if (view.isActive()) {
            view.showError(message);
        }
    }

    @Override
    public void onPhoneClicked(KoneContactDetailsViewModel contact) {
        AdobeAnalytics.Companion.trackAction("Phone number tapped", Collections.singletonMap("e.phoneNumbers", "Phone number tapped"));
        dialPhone(contact);
    }

    @Override
    public void onEmailClicked(KoneContactDetailsViewModel contact) {
        AdobeAnalytics.Companion.trackAction("Email tapped", Collections.singletonMap("e.emails", "Email tapped"));
        sendEmail(contact);
    }

    @Override
    public void start() {
        // Permissions are requested before contacts, and each load shows the loading state first.
        loadPermissions();
        loadContacts();

        // Stays null when there is no profile or no profile data, and that null is passed to the
        // view unchanged.
        Boolean entrapmentCardEnabled = null;
        Profile profile = profileRepository.getProfile();
        ProfileData profileData;
        if (profile != null) {
            profileData = profile.getProfileData();
            if (profileData != null) {
                entrapmentCardEnabled = profileData.getShowEntrapmentCard();
            }
        }

        // Unlike the other view calls this one is not guarded by isActive, so start() relies on an
        // active view.
        view.showEntrapmentCard(entrapmentCardEnabled);
    }

    @Override
    public void onEmergencyCallClicked() {
        AdobeAnalytics.Companion.trackAction("Emergency tapped", Collections.singletonMap("e.emergency", "Emergency tapped"));
        // The analytics event is always sent, but nothing is dialed until a contacts load has
        // found a main contact.
        if (mainContact != null) {
            dialPhone(mainContact);
        }
    }

    @Override
    public void stop() {
        ContactDetailsPresenter.BasePresenterDefaults.stop(this);
    }
}
