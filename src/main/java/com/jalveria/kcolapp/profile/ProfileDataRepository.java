/*
 * Declares the profile data operations: reading and saving a locally held ProfileData, plus calls
 * that fetch the profile, save it, and fetch languages, permission settings and user info. Each
 * call with a callback reports its outcome by invoking that callback with a Resource.
 */
package com.jalveria.kcolapp.profile;

import androidx.annotation.NonNull;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.Languages;
import com.jalveria.kcolapp.models.api.PermissionsSettings;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.api.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ProfileDataRepository {
    void loadCachedProfile(@NonNull Function1<? super Resource<ProfileData>, Unit> completion);

    void fetchProfile(@NonNull Function1<? super Resource<Profile>, Unit> completion);

    /**
     * Takes no callback, unlike the other operations, so callers get no report of whether the
     * write worked.
     */
    void saveProfileLocally(@NonNull ProfileData profileData);

    void saveProfile(@NonNull ProfileData profileData, @NonNull Function1<? super Resource<Unit>, Unit> callback);

    void fetchLanguages(@NonNull Function1<? super Resource<Languages>, Unit> callback);

    void fetchPermissionsSettings(@NonNull Function1<? super Resource<PermissionsSettings>, Unit> callback);

    void fetchUserInfo(@NonNull Function1<? super Resource<UserInfo>, Unit> callback);
}
