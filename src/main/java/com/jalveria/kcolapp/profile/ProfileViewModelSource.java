/*
 * Declares what a profile source exposes to its callers: nullable getters for the current profile,
 * its view model, country and settings, and asynchronous loaders that hand a Resource to a
 * callback for user info, terms acceptance, profile refresh and update, permissions and languages.
 * It extends LogoutHandler, so every implementer must also meet that interface's contract.
 */
package com.jalveria.kcolapp.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.SettingsViewModel;
import com.jalveria.kcolapp.models.view.UserInfoViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public interface ProfileViewModelSource extends LogoutHandler {
    @Nullable
    Profile getProfile();

    @Nullable
    ProfileViewModel getProfileViewModel();

    @Nullable
    String getCountry();

    @Nullable
    SettingsViewModel getSettings();

    void loadUserInfoViewModel(@NonNull Function1<? super Resource<UserInfoViewModel>, Unit> callback);

    void acceptTermsAndConditions(@NonNull Function1<? super Resource<ProfileViewModel>, Unit> callback);

    void refreshProfile(@NonNull Function1<? super Resource<ProfileViewModel>, Unit> callback);

    /**
     * The outcome arrives only through completion.
     */
    void updateProfile(@NonNull ProfileViewModel profile, @NonNull Function1<? super Resource<ProfileViewModel>, Unit> completion);

    void loadPermissions(@NonNull Function1<? super Resource<PermissionsViewModel>, Unit> completion);

    /**
     * Languages arrive as a HashMap from String to String rather than as the Languages model used
     * by the repository.
     */
    void loadLanguages(@NonNull Function1<? super Resource<HashMap<String, String>>, Unit> callback);

    /**
     * These three flags answer synchronously with plain booleans, unlike the callback-based
     * loaders above.
     */
    boolean is247User();

    boolean isTermsAccepted();

    boolean isContractBased();
}
