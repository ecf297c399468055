/*
 * Drives the profile settings screen around one mutable profile view model. start() takes it from
 * the source, records its ProfileData as a baseline, and loads languages to relabel the current
 * language before showing the profile. The setters and selectLanguage edit that model in place,
 * and selectLanguage also flags a language change and turns API caching on. saveProfile sends an
 * update only when the data differs from the baseline and may refetch translations afterwards;
 * finish() saves and then either closes the view or reports the language change. Before start()
 * sets the profile, the setters do nothing and saveProfile shows a load error.
 */
package com.jalveria.kcolapp.scene.settings.profile;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepository;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.ProfileViewModelKt;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.equipment.ApiCacheUtils;
import com.jalveria.kcolapp.equipment.AppLogger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProfilePresenter implements ProfileContract {
    private final ContentRepository contentRepository;
    /**
     * Set by selectLanguage when a different language is chosen. saveProfile reads it to decide on
     * a translation refetch, and finish() reads it to pick onLanguageChangeSaved over close.
     * Nothing in this class resets it.
     */
    private boolean languageChanged;
    /**
     * Baseline from start(); null when there was no view model or it did not convert to a Profile.
     */
    private ProfileData originalProfileData;
    /**
     * Working profile edited by the setters and sent by saveProfile; null until start() runs or
     * when the source had none.
     */
    private ProfileViewModel profile;
    private final ProfileViewModelSource profileRepository;
    private final ProfileView view;

    public ProfilePresenter(ProfileViewModelSource profileViewModelSource, ContentRepository contentRepository, ProfileView profileView) {
        this.profileRepository = profileViewModelSource;
        this.contentRepository = contentRepository;
        this.view = profileView;
    }

    // Compares the edited profile data with the snapshot taken in start().
    private final boolean hasProfileChanged() {
        Profile profile;
        ProfileData profileData;
        ProfileViewModel profileViewModel = this.profile;
        // A missing view model or failed conversion yields null data. Against a null baseline this
        // reports no change; against a non-null baseline it reports a change.
        if (profileViewModel != null && (profile = ProfileViewModelKt.toProfile(profileViewModel)) != null) {
            profileData = profile.getProfileData();
        } else {
            profileData = null;
        }
        // areEqual is a null-safe equals, so the result rests on ProfileData.equals, and two nulls
        // count as equal.
        if (!Intrinsics.areEqual(profileData, this.originalProfileData)) {
            return true;
        }
        return false;
    }

    /**
     * Turns a key-to-label language map into picker entries and marks the entry whose key matches
     * the profile's current language. For example, de to Deutsch and en to English with current
     * key en gives Deutsch unselected, then English selected.
     */
    private final void showLanguages(String title, Map<String, String> languages) {
        ProfileViewModel profileViewModel = this.profile;
        SelectionViewModel selectionViewModelLanguage = null;
        if (profileViewModel != null) {
            selectionViewModelLanguage = profileViewModel.getLanguage();
        }
        ArrayList<SelectionViewModel> arrayList = new ArrayList<>();
        for (Map.Entry<String, String> entry : languages.entrySet()) {
            arrayList.add(new SelectionViewModel(entry.getKey(), entry.getValue(), Intrinsics.areEqual(entry.getKey(), selectionViewModelLanguage != null ? selectionViewModelLanguage.getKey() : null)));
        }
        // The map's iteration order is not fixed, so sorting by label gives the view a stable
        // order. A list of zero or one entry needs no sort.
        if (arrayList.size() > 1) {
            CollectionsKt.sortWith(arrayList, new LabelComparator<>());
        }
        if (this.view.isActive()) {
            this.view.showLanguages(title, arrayList);
        }
    }

    /**
     * Fills the language picker. Only a Success result reaches the view; Loading and Error results
     * are dropped. The title key is translated when the result arrives, not when the call is made.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void loadLanguages(final String titleKey) {
        this.profileRepository.loadLanguages(new Function1<Resource<HashMap<String, String>>, Unit>() {
            @Override
            public Unit invoke(Resource<HashMap<String, String>> resource) {
                onResult(resource);
                return Unit.INSTANCE;
            }

            public final void onResult(Resource<HashMap<String, String>> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result instanceof Resource.Success) {
                    ProfilePresenter.this.showLanguages(contentRepository.translate(titleKey), (Map<String, String>) ((Resource.Success) result).getData());
                }
            }
        });
    }

    /**
     * Stores the chosen title on the profile. For the none option the label is cleared first, so
     * the profile holds an empty title label. This also changes the selection object the caller
     * passed in.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void setTitle(SelectionViewModel title) {
        Intrinsics.checkNotNullParameter(title, "model");
        if (Intrinsics.areEqual(title.getKey(), "km3SettingsTitleNone")) {
            title.setLabel("");
        }
        ProfileViewModel profileViewModel2 = this.profile;
        if (profileViewModel2 != null) {
            profileViewModel2.setTitle(title);
        }
    }

    /**
     * Builds the title picker from translation keys. An entry is selected when its translated text
     * equals the label of the profile's current title, so matching is by label and not by key.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void loadTitles(String titleKey, List<String> titleKeys) {
        SelectionViewModel title;
        Intrinsics.checkNotNullParameter(titleKey, "titleKey");
        Intrinsics.checkNotNullParameter(titleKeys, "titleKeys");
        String strTranslate = this.contentRepository.translate(titleKey);
        ArrayList<SelectionViewModel> arrayList = new ArrayList<>();
        for (String str : titleKeys) {
            String strTranslate2 = this.contentRepository.translate(str);
            ProfileViewModel profileViewModel = this.profile;
            // For example, if the current title's label equals the translation of the second key,
            // that entry is marked selected. With no profile or no title, the compared label is
            // null.
            boolean selected = Intrinsics.areEqual((profileViewModel == null || (title = profileViewModel.getTitle()) == null) ? null : title.getLabel(), strTranslate2);
            arrayList.add(new SelectionViewModel(str, strTranslate2, selected));
        }
        if (this.view.isActive()) {
            this.view.showTitleOptions(strTranslate, arrayList);
        }
    }

    /**
     * Sends the edited profile only when it differs from the start() baseline, then runs success.
     * An update error shows its message instead, and success is not called. With no profile
     * loaded, a load error is shown and success is not called either.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void saveProfile(final Function0<Unit> success) {
        Intrinsics.checkNotNullParameter(success, "success");
        ProfileViewModel profileViewModel = this.profile;
        if (profileViewModel != null) {
            // Loading is shown before the change check, so it is visible in both branches until
            // each one hides it.
            if (this.view.isActive()) {
                this.view.showLoading();
            }
            // Unchanged data is not sent. The else branch hides loading and calls success
            // directly.
            if (hasProfileChanged()) {
                AppLogger.instance.logValue("DuplicateProfilePatch", "Profile Changed");
                this.profileRepository.updateProfile(profileViewModel, new Function1<Resource<ProfileViewModel>, Unit>() {
                    @Override
                    public Unit invoke(Resource<ProfileViewModel> resource) {
                        onResult(resource);
                        return Unit.INSTANCE;
                    }

                    public final void onResult(Resource<ProfileViewModel> result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        // If the view has become inactive when the update returns, nothing further
                        // happens: loading is not hidden and success is not called.
                        if (view.isActive()) {
                            view.hideLoading();
                            if (result instanceof Resource.Success) {
                                // Success runs at once unless the view is active, needs
                                // translations, and either the language changed or caching is on.
                                // In that case translations are fetched first. For example, after
                                // selectLanguage both flags are set, so a view that needs
                                // translations goes through the fetch.
                                if (!view.isActive() || !view.needsTranslations() || (!languageChanged && !ApiCacheUtils.Companion.isCachingEnabled())) {
                                    success.invoke();
                                    return;
                                }
                                // Loading is shown again because hideLoading ran just above, and
                                // the fetch keeps the screen busy until it returns.
                                view.showLoading();
                                AppLogger.instance.logValue("DuplicateProfilePatch", "Profile Changed: fetching new translation");
                                contentRepository.fetchTranslations(new Function1<Resource<Unit>, Unit>() {
                                    @Override
                                    public Unit invoke(Resource<Unit> resource) {
                                        onResult(resource);
                                        return Unit.INSTANCE;
                                    }

                                    public final void onResult(Resource<Unit> response) {
                                        Intrinsics.checkNotNullParameter(response, "response");
                                        // Success runs whether the fetch succeeded or failed, so a
                                        // failed translation fetch does not block the save. Any
                                        // other response, such as Loading, skips success but still
                                        // hides loading below.
                                        if ((response instanceof Resource.Success) || (response instanceof Resource.Error)) {
                                            success.invoke();
                                        }
                                        view.hideLoading();
                                    }
                                });
                                return;
                            }
                            // An Error result shows its message and leaves the screen open. Other
                            // non-Success results only hide loading.
                            if (result instanceof Resource.Error) {
                                view.showError(((Resource.Error) result).getMessage());
                            }
                        }
                    }
                });
            } else {
                AppLogger.instance.logValue("DuplicateProfilePatch", "Profile Didn't Change");
                if (this.view.isActive()) {
                    this.view.hideLoading();
                }
                success.invoke();
            }
        } else if (this.view.isActive()) {
            // There is no profile to save, so the view gets the generic load error with translated
            // labels.
            this.view.hideLoading();
            this.view.showLoadError(this.contentRepository.translate("km3ErrorSomethingWentWrong"), this.contentRepository.translate("km3ErrorPleaseTryAgain"));
        }
    }

    /**
     * Edits the working profile in place, as setLastName and setPhoneNumber do; all three are
     * ignored before start() has set a profile.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void setFirstName(String firstName) {
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        ProfileViewModel profileViewModel = this.profile;
        if (profileViewModel != null) {
            profileViewModel.setFirstName(firstName);
        }
    }

    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void setLastName(String lastName) {
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        ProfileViewModel profileViewModel = this.profile;
        if (profileViewModel != null) {
            profileViewModel.setLastName(lastName);
        }
    }

    /**
     * Saves, and once success runs, either tells the view that the language change was saved or
     * closes it. If the update fails, the view turns inactive, or there is no profile, success is
     * not called and the view stays open.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void finish() {
        saveProfile(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onSaved();
                return Unit.INSTANCE;
            }

            public final void onSaved() {
                if (languageChanged) {
                    if (view.isActive()) {
                        view.onLanguageChangeSaved();
                    }
                } else if (view.isActive()) {
                    view.close();
                }
            }
        });
    }

    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void setPhoneNumber(String phoneNumber) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        ProfileViewModel profileViewModel = this.profile;
        if (profileViewModel != null) {
            profileViewModel.setPhoneNumber(phoneNumber);
        }
    }

    /**
     * Loads the working profile and its baseline. It then fetches languages so the profile's
     * language can be rebuilt with a label from the fetched map before the profile is shown.
     */
    @Override // com.jalveria.kcolapp.scene.Presenter
    public void start() {
        Profile apiProfile;
        ProfileViewModel profileViewModelProfileViewModel = this.profileRepository.getProfileViewModel();
        this.profile = profileViewModelProfileViewModel;
        ProfileData originalProfileData;
        if (profileViewModelProfileViewModel != null && (apiProfile = ProfileViewModelKt.toProfile(profileViewModelProfileViewModel)) != null) {
            originalProfileData = apiProfile.getProfileData();
        } else {
            originalProfileData = null;
        }
        this.originalProfileData = originalProfileData;
        this.profileRepository.getProfileViewModel();
        this.profileRepository.loadLanguages(new Function1<Resource<HashMap<String, String>>, Unit>() {
            @Override
            public Unit invoke(Resource<HashMap<String, String>> resource) {
                onResult(resource);
                return Unit.INSTANCE;
            }

            public final void onResult(Resource<HashMap<String, String>> result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Only a profile language with a non-null key is rebuilt. For example, key fr with
                // a map holding fr to Français becomes an entry labelled Français with selected
                // false.
                if (result instanceof Resource.Success) {
                    ProfileViewModel profileViewModel3 = ProfilePresenter.this.profile;
                    if (profileViewModel3 != null) {
                        SelectionViewModel language = profileViewModel3.getLanguage();
                        if (language != null) {
                            String key = language.getKey();
                            if (key != null) {
                                ProfileViewModel profileViewModel4 = ProfilePresenter.this.profile;
                                if (profileViewModel4 != null) {
                                    // Fall back to the language key when no label is known for it.
                                    String label = (String) ((HashMap) ((Resource.Success) result).getData()).get(key);
                                    if (label == null) {
                                        label = key;
                                    }
                                    profileViewModel4.setLanguage(new SelectionViewModel(key, label, false));
                                }
                            }
                        }
                    }
                    // The profile is shown only after languages load successfully, so the view
                    // receives the relabelled language. An Error result shows its message instead.
                    ProfileViewModel profileViewModel5 = ProfilePresenter.this.profile;
                    if (profileViewModel5 != null && view.isActive()) {
                        view.showProfile(profileViewModel5);
                    }
                } else if (result instanceof Resource.Loading) {
                    if (view.isActive()) {
                        view.showLoadError(contentRepository.translate("km3ErrorSomethingWentWrong"), contentRepository.translate("km3ErrorPleaseTryAgain"));
                    }
                } else if ((result instanceof Resource.Error) && view.isActive()) {
                    view.showError(((Resource.Error) result).getMessage());
                }
            }
        });
    }

    @Override // com.jalveria.kcolapp.scene.Presenter
    public void stop() {
        ProfileContract.DefaultImpls.stop(this);
    }

    /**
     * Only a selection that differs from the current language by equals counts as a change.
     * Reselecting the same language leaves both the flag and the caching setting untouched.
     */
    @Override // com.jalveria.kcolapp.scene.settings.profile.ProfileContract
    public void selectLanguage(SelectionViewModel language) {
        Intrinsics.checkNotNullParameter(language, "model");
        ProfileViewModel currentProfile = this.profile;
        if (!Intrinsics.areEqual(currentProfile != null ? currentProfile.getLanguage() : null, language)) {
            ProfileViewModel profileViewModel = this.profile;
            if (profileViewModel != null) {
                profileViewModel.setLanguage(language);
            }
            this.languageChanged = true;
            AppLogger.instance.logValue("KMHttpCaching", "ProfilePresenter.languageSelected(): language changed");
            // saveProfile reads ApiCacheUtils caching state, together with languageChanged, when
            // deciding whether to refetch translations after a successful update.
            ApiCacheUtils.Companion.setCachingEnabled(true);
        }
    }
}
