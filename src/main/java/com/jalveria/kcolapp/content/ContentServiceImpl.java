/*
 * Implements the content data source on top of a preferences-backed cache and a Retrofit API
 * client. Cache reads run synchronously and call back before returning, while network fetches are
 * enqueued and call back later. Each fetch and cache read maps its outcome onto Resource: data
 * becomes Success, an empty result becomes Loading and a failure becomes Error. Failed HTTP
 * responses for translations and terms are first offered to the retry error handler, which can
 * take over the call; work order fetches use a separate callback class without that step.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.models.api.TermsAndConditions;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslationsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collection;

public final class ContentServiceImpl implements ContentService {
    private final RetryErrorHandler errorService;
    private final PreferencesCache sharedPreferences;

    public ContentServiceImpl(PreferencesCache sharedPreferencesManager, RetryErrorHandler errorService) {
        Intrinsics.checkNotNullParameter(sharedPreferencesManager, "sharedPreferencesManager");
        Intrinsics.checkNotNullParameter(errorService, "errorService");
        this.sharedPreferences = sharedPreferencesManager;
        this.errorService = errorService;
    }

    /**
     * Default-argument constructor: bit 1 of mask swaps in a new PreferencesCache and bit 2 swaps
     * in the handler from ServiceLocator. For example, mask 3 replaces both, and mask 2 keeps the
     * given cache but uses the located handler.
     */
    public ContentServiceImpl(PreferencesCache preferencesCache, RetryErrorHandler retryErrorHandler, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new PreferencesCache(null, 1, null) : preferencesCache, (mask & 2) != 0 ? ServiceLocator.getErrorHandler() : retryErrorHandler);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void getCachedTranslations(Function1<? super Resource<Translations>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // There are three outcomes: nothing stored gives Error, a stored object with a null or
        // empty list gives Loading, and a non-empty list gives Success.
        Translations translations = this.sharedPreferences.getTranslations();
        if (translations != null) {
            Collection translationList = translations.getTranslations();
            if (translationList != null && !translationList.isEmpty()) {
                callback.invoke(new Resource.Success<>(translations));
                return;
            }
            callback.invoke(new Resource.Loading<>());
            return;
        }
        callback.invoke(new Resource.Error<>("No cached translations found."));
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void fetchWorkOrderTranslations(Function1<? super Resource<WorkOrderTranslations>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The call is enqueued asynchronously, and WorkOrderTranslationsCallback maps the
        // response; that class never emits Loading.
        ApiClient.getApiInterface().getWorkOrderTranslations().enqueue(new WorkOrderTranslationsCallback(callback));
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void fetchTranslations(Function1<? super Resource<Translations>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        ApiClient.getApiInterface().getTranslations().enqueue(new Callback<Translations>() {
            @Override
            public void onResponse(Call<Translations> call, Response<Translations> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // A 2xx response with a body is Success; a 2xx response without a body is reported
                // as Loading.
                if (response.isSuccessful()) {
                    Translations translations = response.body();
                    if (translations != null) {
                        Intrinsics.checkNotNullExpressionValue(translations, "translations");
                        callback.invoke(new Resource.Success<>(translations));
                    } else {
                        callback.invoke(new Resource.Loading<>());
                    }
                } else {
                    // A Retrofit call can be executed only once, so a fresh clone goes to the
                    // error handler together with this callback, and a retried call reports back
                    // here.
                    Call<Translations> retryCall = call.clone();
                    Intrinsics.checkNotNullExpressionValue(retryCall, "call.clone()");
                    // The error handler may retry the call itself; otherwise report the failure
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(retryCall, this))) {
                        // Reached only when the handler declines the call, and the HTTP status
                        // message becomes the error text; when the handler accepts, this method
                        // sends nothing to the callback.
                        String message = response.message();
                        Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                        callback.invoke(new Resource.Error<>(message));
                    }
                }
            }

            @Override
            public void onFailure(Call<Translations> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                // Transport failures land here; toString is used when the throwable has no
                // localized message, so the error text is never null.
                String localizedMessage = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
                Intrinsics.checkNotNullExpressionValue(localizedMessage, "t.localizedMessage");
                callback.invoke(new Resource.Error<>(localizedMessage));
            }
        });
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void saveTranslations(Translations translations) {
        Intrinsics.checkNotNullParameter(translations, "translations");
        // Overwrites the cached translations; ContentRepositoryImpl calls this after each
        // successful remote or asset load.
        this.sharedPreferences.saveTranslations(translations);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void saveWorkOrderTranslations(WorkOrderTranslations translations) {
        Intrinsics.checkNotNullParameter(translations, "translations");
        this.sharedPreferences.saveWorkOrderTranslations(translations);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void fetchTermsAndConditions(Function1<? super Resource<TermsAndConditions>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same response mapping and retry handoff as fetchTranslations, applied to the terms
        // endpoint.
        ApiClient.getApiInterface().getTermsAndConditions().enqueue(new Callback<TermsAndConditions>() {
            @Override
            public void onResponse(Call<TermsAndConditions> call, Response<TermsAndConditions> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    TermsAndConditions conditions = response.body();
                    if (conditions != null) {
                        Intrinsics.checkNotNullExpressionValue(conditions, "it");
                        callback.invoke(new Resource.Success<>(conditions));
                    } else {
                        callback.invoke(new Resource.Loading<>());
                    }
                } else {
                    Call<TermsAndConditions> retryCall = call.clone();
                    Intrinsics.checkNotNullExpressionValue(retryCall, "call.clone()");
                    // The error handler may retry the call itself; otherwise report the failure
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(retryCall, this))) {
                        String message = response.message();
                        Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                        callback.invoke(new Resource.Error<>(message));
                    }
                }
            }

            @Override
            public void onFailure(Call<TermsAndConditions> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String localizedMessage = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
                Intrinsics.checkNotNullExpressionValue(localizedMessage, "t.localizedMessage");
                callback.invoke(new Resource.Error<>(localizedMessage));
            }
        });
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void getCachedWorkOrderTranslations(Function1<? super Resource<WorkOrderTranslations>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Mirrors getCachedTranslations, with emptiness decided by
        // WorkOrderTranslationsKt.isNotEmpty: null gives Error, empty gives Loading, and non-empty
        // gives Success.
        WorkOrderTranslations translations = this.sharedPreferences.getWorkOrderTranslations();
        if (translations != null) {
            if (WorkOrderTranslationsKt.isNotEmpty(translations)) {
                callback.invoke(new Resource.Success<>(translations));
                return;
            }
            callback.invoke(new Resource.Loading<>());
            return;
        }
        callback.invoke(new Resource.Error<>("No cached work order translations found."));
    }
}
