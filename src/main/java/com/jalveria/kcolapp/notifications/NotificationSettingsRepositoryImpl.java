package com.jalveria.kcolapp.notifications;

import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.NotificationSettings;
import com.jalveria.kcolapp.models.api.NotificationSettingsKt;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel;
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GET and PATCH profile/settings/notifications. The last settings loaded or saved are kept, so a
 * save changes only the switches of the view model and leaves the other stored fields as they are.
 * Unsuccessful responses go to the error handler first.
 */
public final class NotificationSettingsRepositoryImpl implements NotificationSettingsRepository {
    private RetryErrorHandler errorHandler;

    /**
     * Null before the first load or save and after logout.
     */
    private NotificationSettings settings;

    public NotificationSettingsRepositoryImpl(RetryErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Takes the locator's error handler when first needed.
     */
    public NotificationSettingsRepositoryImpl() {
        this(null);
    }

    @Override
    public void loadNotificationSettings(final Function1<? super Resource<NotificationSettingsViewModel>, Unit> callback) {
        ApiClient.Companion.getApiInterface().getNotificationSettings().enqueue(new Callback<NotificationSettings>() {
            @Override
            public void onResponse(Call<NotificationSettings> call, Response<NotificationSettings> response) {
                if (response.isSuccessful()) {
                    NotificationSettings body = response.body();
                    if (body != null && body.getNotifications() != null) {
                        settings = body;
                        callback.invoke(new Resource.Success<>(NotificationSettingsKt.toNotificationSettingsViewModel(body)));
                    } else {
                        callback.invoke(new Resource.Loading<>());
                    }
                } else if (!errorHandler().handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                    callback.invoke(new Resource.Error<>(response.message()));
                }
            }

            @Override
            public void onFailure(Call<NotificationSettings> call, Throwable t) {
                callback.invoke(new Resource.Error<>(messageOf(t)));
            }
        });
    }

    @Override
    public void saveNotificationSettingsViewModel(final NotificationSettingsViewModel model, final Function1<? super Resource<NotificationSettingsViewModel>, Unit> callback) {
        final NotificationSettings patched = settings != null
                ? NotificationSettingsKt.patch(settings, model)
                : NotificationSettingsViewModelKt.toNotificationSettings(model);
        ApiClient.Companion.getApiInterface().updateNotificationSettings(patched).enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(Call<Unit> call, Response<Unit> response) {
                // The answer carries no settings: a 2xx status alone means saved.
                if (response.isSuccessful()) {
                    settings = patched;
                    callback.invoke(new Resource.Success<>(model));
                } else if (!errorHandler().handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                    callback.invoke(new Resource.Error<>(response.message()));
                }
            }

            @Override
            public void onFailure(Call<Unit> call, Throwable t) {
                callback.invoke(new Resource.Error<>(messageOf(t)));
            }
        });
    }

    @Override
    public void logout() {
        settings = null;
    }

    private static String messageOf(Throwable t) {
        String message = t.getLocalizedMessage();
        return message != null ? message : t.toString();
    }

    private RetryErrorHandler errorHandler() {
        if (errorHandler == null) {
            errorHandler = ServiceLocator.Companion.getErrorHandler();
        }
        return errorHandler;
    }
}
