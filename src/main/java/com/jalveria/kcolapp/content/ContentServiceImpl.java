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

import f.b0;
import f.j0.c.l;
import f.j0.d.k;

import j.b_2;
import j.d_2;
import j.r;

import java.util.Collection;

/**
 * Reads and writes cached content through PreferencesCache and calls the API through ApiClient.
 * The cache reads call back on the calling thread before returning.
 */
public final class ContentServiceImpl implements ContentService {
    private final RetryErrorHandler errorService;
    private final PreferencesCache sharedPreferences;

    public ContentServiceImpl(PreferencesCache sharedPreferencesManager, RetryErrorHandler errorService) {
        k.e(sharedPreferencesManager, "sharedPreferencesManager");
        k.e(errorService, "errorService");
        this.sharedPreferences = sharedPreferencesManager;
        this.errorService = errorService;
    }

    /**
     * Bit 1 of mask replaces preferencesCache with a new PreferencesCache, and bit 2 replaces
     * retryErrorHandler with ServiceLocator's handler. For example, mask 3 ignores both arguments,
     * while mask 0 uses both as given.
     */
    public ContentServiceImpl(PreferencesCache preferencesCache, RetryErrorHandler retryErrorHandler, int mask, f.j0.d.g_2 marker) {
        this((mask & 1) != 0 ? new PreferencesCache(null, 1, null) : preferencesCache, (mask & 2) != 0 ? ServiceLocator.getErrorHandler() : retryErrorHandler);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void getCachedTranslations(l<? super Resource<Translations>, b0> callback) {
        k.e(callback, "callback");
        Translations translations = this.sharedPreferences.getTranslations();
        // There are three outcomes: a list with entries gives Success, a stored object whose list
        // is null or empty gives Loading, and nothing stored gives Error.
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
    public void fetchWorkOrderTranslations(l<? super Resource<WorkOrderTranslations>, b0> callback) {
        k.e(callback, "callback");
        // Unlike the other fetches, this one goes through WorkOrderTranslationsCallback, which
        // never passes failures to the retry error handler.
        ApiClient.getApiInterface().getWorkOrderTranslations().c0(new WorkOrderTranslationsCallback(callback));
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void fetchTranslations(l<? super Resource<Translations>, b0> callback) {
        k.e(callback, "callback");
        ApiClient.getApiInterface().getTranslations().c0(new d_2<Translations>() {
            @Override
            public void a(b_2<Translations> call, r<Translations> response) {
                k.e(call, "call");
                k.e(response, "response");
                if (response.e()) {
                    Translations translations = response.a();
                    // A successful response with no body is reported as Loading, not Error.
                    if (translations != null) {
                        k.d(translations, "translations");
                        callback.invoke(new Resource.Success<>(translations));
                    } else {
                        callback.invoke(new Resource.Loading<>());
                    }
                } else {
                    // A fresh clone is wrapped in FailedCall together with this same listener.
                    // That way a retry started by the error handler reports back to the original
                    // callback.
                    b_2<Translations> retryCall = call.clone();
                    k.d(retryCall, "call.clone()");
                    // The error handler may retry the call itself; otherwise report the failure
                    if (!errorService.handleError(response, new FailedCall<>(retryCall, this))) {
                        String message = response.f();
                        k.d(message, "response.message()");
                        callback.invoke(new Resource.Error<>(message));
                    }
                }
            }

            @Override
            public void b(b_2<Translations> call, Throwable t) {
                k.e(call, "call");
                k.e(t, "t");
                String localizedMessage = t.getLocalizedMessage();
                k.d(localizedMessage, "t.localizedMessage");
                callback.invoke(new Resource.Error<>(localizedMessage));
            }
        });
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void saveTranslations(Translations translations) {
        k.e(translations, "translations");
        this.sharedPreferences.saveTranslations(translations);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void saveWorkOrderTranslations(WorkOrderTranslations translations) {
        k.e(translations, "translations");
        this.sharedPreferences.saveWorkOrderTranslations(translations);
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void fetchTermsAndConditions(l<? super Resource<TermsAndConditions>, b0> callback) {
        k.e(callback, "callback");
        ApiClient.getApiInterface().getTermsAndConditions().c0(new d_2<TermsAndConditions>() {
            @Override
            public void a(b_2<TermsAndConditions> call, r<TermsAndConditions> response) {
                k.e(call, "call");
                k.e(response, "response");
                if (response.e()) {
                    TermsAndConditions conditions = response.a();
                    if (conditions != null) {
                        k.d(conditions, "it");
                        callback.invoke(new Resource.Success<>(conditions));
                    } else {
                        // As in fetchTranslations, a successful response with no body becomes
                        // Loading.
                        callback.invoke(new Resource.Loading<>());
                    }
                } else {
                    b_2<TermsAndConditions> retryCall = call.clone();
                    k.d(retryCall, "call.clone()");
                    // The error handler may retry the call itself; otherwise report the failure
                    if (!errorService.handleError(response, new FailedCall<>(retryCall, this))) {
                        String message = response.f();
                        k.d(message, "response.message()");
                        callback.invoke(new Resource.Error<>(message));
                    }
                }
            }

            @Override
            public void b(b_2<TermsAndConditions> call, Throwable t) {
                k.e(call, "call");
                k.e(t, "t");
                String localizedMessage = t.getLocalizedMessage();
                k.d(localizedMessage, "t.localizedMessage");
                callback.invoke(new Resource.Error<>(localizedMessage));
            }
        });
    }

    @Override // com.jalveria.kcolapp.content.ContentService
    public void getCachedWorkOrderTranslations(l<? super Resource<WorkOrderTranslations>, b0> callback) {
        k.e(callback, "callback");
        WorkOrderTranslations translations = this.sharedPreferences.getWorkOrderTranslations();
        if (translations != null) {
            // Same three outcomes as getCachedTranslations, except that emptiness is decided by
            // WorkOrderTranslationsKt.isNotEmpty.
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
