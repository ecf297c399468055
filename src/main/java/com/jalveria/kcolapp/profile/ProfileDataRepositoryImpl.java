/*
 * Serves profile data from two places: a PreferencesCache for the locally stored ProfileData, and
 * the remote API reached through ApiClient.instance for the profile, profile updates, languages,
 * permission settings and user info. Cache methods run synchronously, while each remote method
 * builds a Retrofit Call, enqueues it and answers from an anonymous Callback. All remote callbacks
 * share one mapping: a successful response with a body gives Success, a successful empty one gives
 * Loading, an error response goes first to the shared RetryErrorHandler and becomes Error only if
 * the handler declines, and a transport failure becomes Error.
 */
package com.jalveria.kcolapp.profile;

import androidx.annotation.NonNull;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.Languages;
import com.jalveria.kcolapp.models.api.PermissionsSettings;
import com.jalveria.kcolapp.models.api.Profile;
import com.jalveria.kcolapp.models.api.ProfileData;
import com.jalveria.kcolapp.models.api.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileDataRepositoryImpl implements ProfileDataRepository {
    /**
     * Read by loadCachedProfile and written by saveProfileLocally; no remote method here touches
     * it, so a fetched Profile is not stored by this class.
     */
    @NonNull
    private final PreferencesCache preferencesCache;
    /**
     * Shared by every remote callback and consulted on each unsuccessful response before any Error
     * is reported.
     */
    @NonNull
    private final RetryErrorHandler errorHandler;

    public ProfileDataRepositoryImpl(@NonNull PreferencesCache sharedPreferencesManager, @NonNull RetryErrorHandler errorService) {
        super();
        this.preferencesCache = sharedPreferencesManager;
        this.errorHandler = errorService;
    }

    // Uses the default instances for the arguments whose bits are set in mask.
    public ProfileDataRepositoryImpl(PreferencesCache preferencesCache, RetryErrorHandler errorHandler, int mask, DefaultConstructorMarker marker) {
        // For example, mask 3 replaces both arguments, while mask 2 keeps the given cache and
        // takes the error handler from ServiceLocator.instance.
        this((mask & 1) != 0 ? new PreferencesCache(null, 1, null) : preferencesCache,
                (mask & 2) != 0 ? ServiceLocator.instance.getErrorHandler() : errorHandler);
    }

    @Override
    public void loadCachedProfile(@NonNull final Function1 callback) {
        // Synchronous: the callback is invoked exactly once, before this method returns.
        final ProfileData data = this.preferencesCache.loadProfile();
        if (data != null) {
            callback.invoke(new Resource.Success(data));
            // Logging follows the callback, so it runs after the caller has handled the Success; a
            // cache miss logs nothing.
            AppLogger.instance.logValue("ProfileCache", "loaded the profile successfully from cache");
        } else {
            callback.invoke(new Resource.Error("No cached profile found."));
        }

    }

    @Override
    public void fetchProfile(@NonNull final Function1 callback) {
        ApiClient apiClient = ApiClient.instance;
        // Once enqueued the Call runs asynchronously, so this method returns before the callback
        // fires.
        Call profileCall = apiClient.getApiInterface().fetchProfile();
        Callback profileCallback = new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    Profile profile = (Profile)response.body();
                    if (profile != null) {
                        callback.invoke(new Resource.Success(profile));
                    } else {
                        // A successful response with a null body is reported as Loading rather
                        // than Error, and no further result follows for this request.
                        callback.invoke(new Resource.Loading());
                    }
                } else if (!errorHandler.handleErrorResponse(response, new FailedCall(call.clone(), this))) {
                    callback.invoke(new Resource.Error(response.message()));
                }

            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // Covers network and conversion failures; the localized message is preferred,
                // falling back to toString when it is null, so Error always gets non-null text.
                callback.invoke(new Resource.Error(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        };
        // Retrofit invokes exactly one of onResponse or onFailure for this Call.
        profileCall.enqueue(profileCallback);
    }

    @Override
    public void saveProfileLocally(@NonNull ProfileData data) {
        // Writes only to the cache; unlike saveProfile it sends nothing to the server and reports
        // nothing back.
        this.preferencesCache.saveProfile(data);
    }

    @Override
    public void saveProfile(@NonNull ProfileData profileData, @NonNull final Function1 callback) {
        ApiClient apiClient = ApiClient.instance;
        // Sends the given ProfileData to the server without touching the local cache, so a caller
        // wanting both must also call saveProfileLocally.
        Call saveCall = apiClient.getApiInterface().updateProfile(profileData);
        Callback saveCallback = new Callback<Unit>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    Unit body = (Unit)response.body();
                    // A 204 carries no body, so the body is null here and the code check makes
                    // that count as Success; a 200 whose body is null still falls to Loading.
                    if (body != null || response.code() == 204) {

                        // The server body is discarded; Success always carries Unit.INSTANCE.
                        callback.invoke(new Resource.Success(Unit.INSTANCE));
                    } else {
                        callback.invoke(new Resource.Loading());
                    }
                } else {
                    // Same retry rule as fetchProfile: Error is reported only when the handler
                    // declines.
                    RetryErrorHandler handler = errorHandler;
                    Call retryCall = call.clone();
                    FailedCall failedCall = new FailedCall(retryCall, this);
                    if (!handler.handleErrorResponse(response, failedCall)) {
                        callback.invoke(new Resource.Error(response.message()));
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                callback.invoke(new Resource.Error(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        };
        saveCall.enqueue(saveCallback);
    }

    @Override
    public void fetchLanguages(@NonNull final Function1 callback) {
        ApiClient apiClient = ApiClient.instance;
        Call languagesCall = apiClient.getApiInterface().getLanguages();
        // Same response mapping as fetchProfile; only the body type differs.
        Callback languagesCallback = new Callback<Languages>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    Languages languages = (Languages)response.body();
                    if (languages != null) {
                        callback.invoke(new Resource.Success(languages));
                    } else {
                        callback.invoke(new Resource.Loading());
                    }
                } else {
                    RetryErrorHandler handler = errorHandler;
                    Call retryCall = call.clone();
                    FailedCall failedCall = new FailedCall(retryCall, this);
                    if (!handler.handleErrorResponse(response, failedCall)) {
                        callback.invoke(new Resource.Error(response.message()));
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                callback.invoke(new Resource.Error(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        };
        languagesCall.enqueue(languagesCallback);
    }

    @Override
    public void fetchPermissionsSettings(@NonNull final Function1 callback) {
        ApiClient apiClient = ApiClient.instance;
        Call settingsCall = apiClient.getApiInterface().getPermissionsSettings();
        // Same response mapping as fetchProfile, with PermissionsSettings as the body type.
        Callback settingsCallback = new Callback<PermissionsSettings>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    PermissionsSettings settings = (PermissionsSettings)response.body();
                    if (settings != null) {
                        callback.invoke(new Resource.Success(settings));
                    } else {
                        callback.invoke(new Resource.Loading());
                    }
                } else {
                    RetryErrorHandler handler = errorHandler;
                    Call retryCall = call.clone();
                    FailedCall failedCall = new FailedCall(retryCall, this);
                    if (!handler.handleErrorResponse(response, failedCall)) {
                        callback.invoke(new Resource.Error(response.message()));
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                callback.invoke(new Resource.Error(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        };
        settingsCall.enqueue(settingsCallback);
    }

    @Override
    public void fetchUserInfo(@NonNull final Function1 callback) {
        ApiClient apiClient = ApiClient.instance;
        // Unlike the other calls, this one is given a full address built from
        // BuildConfig.COMMUNITY_URL plus a fixed userinfo path, so its target follows that build
        // constant.
        Call userInfoCall = apiClient.getApiInterface().getUserInfo(com.jalveria.kcolapp.BuildConfig.COMMUNITY_URL + "/portal/services/oauth2/userinfo");
        Callback userInfoCallback = new Callback<UserInfo>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    UserInfo info = (UserInfo)response.body();
                    if (info != null) {
                        callback.invoke(new Resource.Success(info));
                    } else {
                        callback.invoke(new Resource.Loading());
                    }
                } else {
                    RetryErrorHandler handler = errorHandler;
                    Call retryCall = call.clone();
                    FailedCall failedCall = new FailedCall(retryCall, this);
                    if (!handler.handleErrorResponse(response, failedCall)) {
                        callback.invoke(new Resource.Error(response.message()));
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                callback.invoke(new Resource.Error(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        };
        userInfoCall.enqueue(userInfoCallback);
    }
}
