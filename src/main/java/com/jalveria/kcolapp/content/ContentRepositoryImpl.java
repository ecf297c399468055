/*
 * Keeps the app's translation strings and terms of service in memory and fills them from the
 * content service, the device cache or a bundled language file. Each async loader wraps the
 * caller's callback in a private handler that stores the result in the fields, then forwards a
 * Resource of Unit or String. A successful remote or asset load replaces the main map, writes it
 * back to the cache and starts a separate work order fetch that falls back to the cached copy.
 * translate() reads both maps and refills the main one from cache when it is empty, and logout()
 * empties all state.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.equipment.ElapsedTimer;
import com.jalveria.kcolapp.equipment.TranslationLoader;
import com.jalveria.kcolapp.models.api.TermsAndConditions;
import com.jalveria.kcolapp.models.api.TermsAndConditionsData;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.TranslationsKt;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslationsKt;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ContentRepositoryImpl implements ContentRepository {
    private final TranslationLoader assetContentReader;
    private final ContentService contentService;
    /**
     * An empty string means not yet loaded; loadTermsOfService fetches while it is empty and
     * serves this value afterwards.
     */
    private String termsOfService;
    /**
     * Main key-to-text map; each successful load replaces it whole through setTranslations rather
     * than merging into it.
     */
    private HashMap<String, String> translations;
    /**
     * Second lookup tier, read by translate only when the main map has no entry; filled by the
     * work order fetch or its cache fallback.
     */
    private HashMap<String, String> workOrderTranslations;

    /**
     * Starts with empty maps and empty terms, so the first translate call triggers a cache load.
     */
    public ContentRepositoryImpl(ContentService contentService, TranslationLoader assetContentReader) {
        Intrinsics.checkNotNullParameter(contentService, "contentService");
        Intrinsics.checkNotNullParameter(assetContentReader, "assetContentReader");
        this.contentService = contentService;
        this.assetContentReader = assetContentReader;
        this.translations = new HashMap<>();
        this.workOrderTranslations = new HashMap<>();
        this.termsOfService = "";
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadTermsOfService(Function1<? super Resource<String>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        String str = this.termsOfService;
        // Null or empty terms count as not loaded, so an empty value from the server leads to
        // another fetch on the next call; otherwise the stored text is returned synchronously.
        if (str == null || str.length() == 0) {
            this.contentService.fetchTermsAndConditions(new TermsOfServiceResultHandler(callback));
            return;
        }
        String str2 = this.termsOfService;
        if (str2 != null) {
            callback.invoke(new Resource.Success<>(str2));
        }
    }

    /**
     * Adapts the terms response: Success stores the extracted text in termsOfService and passes it
     * on, while Error and Loading are forwarded with the same meaning but retyped to String.
     */
    private final class TermsOfServiceResultHandler extends Lambda implements Function1 {
        final Function1 callback;

        TermsOfServiceResultHandler(Function1 callback) {
            super(1);
            this.callback = callback;
        }

        /**
         * Untyped entry point required by Function1; it casts to Resource, delegates to the typed
         * overload and returns Unit.
         */
        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<TermsAndConditions> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl contentRepositoryImpl = ContentRepositoryImpl.this;
                TermsAndConditionsData termsAndConditions = ((TermsAndConditions) ((Resource.Success) result).getData()).getTermsAndConditions();
                // A missing TermsAndConditionsData or a null text both become an empty string,
                // which leaves the field in the not-loaded state.
                String str = termsAndConditions != null ? termsAndConditions.getTermsOfService() : null;
                if (str == null) {
                    str = "";
                }
                contentRepositoryImpl.setTermsOfService(str);
                String termsOfService = ContentRepositoryImpl.this.getTermsOfService();
                this.callback.invoke(new Resource.Success<>(termsOfService != null ? termsOfService : ""));
            } else if (result instanceof Resource.Error) {
                // Only the message is carried over; the error is rebuilt because its type
                // parameter changes from TermsAndConditions to String.
                this.callback.invoke(new Resource.Error<>(((Resource.Error) result).getMessage()));
            } else if (result instanceof Resource.Loading) {
                this.callback.invoke(new Resource.Loading<>());
            }
        }
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadCachedTranslations(Function1<? super Resource<Unit>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // With ContentServiceImpl the cache read runs synchronously, so the handler has already
        // run when this method returns.
        this.contentService.getCachedTranslations(new CachedTranslationsResultHandler(callback));
    }

    private final class CachedTranslationsResultHandler extends Lambda implements Function1 {
        final Function1 callback;

        CachedTranslationsResultHandler(Function1 callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<Translations> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            if (result instanceof Resource.Success) {
                // The Translations payload is flattened by TranslationsKt.transform and copied
                // into a new HashMap that replaces the main map.
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                this.callback.invoke(new Resource.Success<>(Unit.INSTANCE));
                return;
            }
            // A Loading result (cache present but empty) and an Error are both reported as this
            // Error; the cached map is not written back and no work order fetch follows.
            this.callback.invoke(new Resource.Error<>("No cached translations found."));
        }
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public String translate(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An empty main map triggers a cache reload whose result is ignored; with the synchronous
        // ContentServiceImpl the map is filled before the lookup below. While nothing is cached,
        // every call repeats this reload.
        if (this.translations.isEmpty()) {
            AppLogger.INSTANCE.logValue("KMChinaLogin", "ContentRepository.translation(): translation is empty. so fetching from preferences");
            loadCachedTranslations(EmptyCallback.INSTANCE);
        }
        // Lookup order is main map, then work order map, then the key itself; for example a key
        // found in neither map comes back unchanged. A key mapped to null counts as absent.
        if (this.translations.get(key) != null) {
            String str = this.translations.get(key);
            Intrinsics.checkNotNull(str);
            Intrinsics.checkNotNullExpressionValue(str, "translations[key]!!");
            return str;
        }
        if (this.workOrderTranslations.get(key) != null) {
            String str2 = this.workOrderTranslations.get(key);
            Intrinsics.checkNotNull(str2);
            // Reuses the key variable so the single return below covers both the work order hit
            // and the fallback to the key.
            key = str2;
        }
        Intrinsics.checkNotNullExpressionValue(key, "if (workOrderTranslation\u2026        key\n            }");
        return key;
    }

    /**
     * The name some presenters use for translate.
     */
    public final String getTranslatedText(String key) {
        return translate(key);
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void fetchTranslations(Function1<? super Resource<Unit>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback fires only after the remote call completes; Loading here means the response
        // had no body.
        this.contentService.fetchTranslations(new FetchTranslationsResultHandler(callback));
    }

    private final class FetchTranslationsResultHandler extends Lambda implements Function1 {
        final Function1 callback;

        FetchTranslationsResultHandler(Function1 callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<Translations> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Success replaces the main map, persists it, starts the work order fetch and reports
            // Success without waiting for that fetch, so work order keys may still be missing when
            // the caller resumes.
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                // Persisting before the work order fetch means the cache holds the new text even
                // if that fetch fails.
                ContentRepositoryImpl.this.persistTranslations();
                ContentRepositoryImpl.this.loadWorkOrderTranslations();
                this.callback.invoke(new Resource.Success<>(Unit.INSTANCE));
            } else if (result instanceof Resource.Error) {
                this.callback.invoke(new Resource.Error<>(((Resource.Error) result).getMessage()));
            } else if (result instanceof Resource.Loading) {
                this.callback.invoke(new Resource.Loading<>());
            }
        }
    }

    public final String getTermsOfService() {
        return this.termsOfService;
    }

    /**
     * Converts the current map back into a Translations object, so the cache holds exactly what is
     * in memory, including asset-loaded text.
     */
    public void persistTranslations() {
        this.contentService.saveTranslations(TranslationsKt.toTranslations(this.translations));
    }

    /**
     * Accepts null, which loadTermsOfService treats the same as empty.
     */
    public final void setTermsOfService(String str) {
        this.termsOfService = str;
    }

    public final void setTranslations(HashMap<String, String> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.translations = hashMap;
    }

    @Override // com.jalveria.kcolapp.api.LogoutHandler
    public void logout() {
        this.translations.clear();
        this.workOrderTranslations.clear();
        this.termsOfService = "";
    }

    /**
     * Takes no caller callback; the outcome only changes workOrderTranslations and the stored
     * copy.
     */
    private final void loadWorkOrderTranslations() {
        this.contentService.fetchWorkOrderTranslations(new WorkOrderResultHandler());
    }

    private final class WorkOrderResultHandler extends Lambda implements Function1 {
        WorkOrderResultHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<WorkOrderTranslations> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Success stores the flattened map in memory and saves the raw response object so the
            // cache fallback can read it back later.
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setWorkOrderTranslations(new HashMap<>(WorkOrderTranslationsKt.transform(((WorkOrderTranslations) ((Resource.Success) result).getData()))));
                ContentRepositoryImpl.this.contentService.saveWorkOrderTranslations(((WorkOrderTranslations) ((Resource.Success) result).getData()));
                return;
            }
            AppLogger.INSTANCE.logObject("Couldn't fetch /translations/workorder");
            // Fall back to the work order translations stored on the device
            ContentRepositoryImpl.this.contentService.getCachedWorkOrderTranslations(new CachedWorkOrderResultHandler());
        }

        /**
         * Fallback handler: a cached Success replaces the map, while Loading (empty cache) or
         * Error only logs and leaves the current work order map unchanged.
         */
        private final class CachedWorkOrderResultHandler extends Lambda implements Function1 {
            CachedWorkOrderResultHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Resource) o);
                return Unit.INSTANCE;
            }

            public final void invoke(Resource<WorkOrderTranslations> loadResult) {
                Intrinsics.checkNotNullParameter(loadResult, "loadResult");
                if (loadResult instanceof Resource.Success) {
                    ContentRepositoryImpl.this.setWorkOrderTranslations(new HashMap<>(WorkOrderTranslationsKt.transform(((WorkOrderTranslations) ((Resource.Success) loadResult).getData()))));
                } else {
                    AppLogger.INSTANCE.logObject("No cached work order translations found.");
                }
            }
        }
    }

    public final void setWorkOrderTranslations(HashMap<String, String> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.workOrderTranslations = hashMap;
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadAssetTranslations(Function1<? super Resource<Unit>, Unit> callback, String appLanguage) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        readTranslationsFromAsset(new AssetTranslationsResultHandler(callback), appLanguage);
    }

    private final class AssetTranslationsResultHandler extends Lambda implements Function1 {
        final Function1 callback;

        AssetTranslationsResultHandler(Function1 callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Resource<Translations> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // On success the asset content becomes the in-memory map and overwrites the cached
            // translations, then the work order fetch starts as with a remote load.
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                ContentRepositoryImpl.this.persistTranslations();
                ContentRepositoryImpl.this.loadWorkOrderTranslations();
                this.callback.invoke(new Resource.Success<>(Unit.INSTANCE));
            } else if (result instanceof Resource.Error) {
                this.callback.invoke(new Resource.Error<>(((Resource.Error) result).getMessage()));
            } else if (result instanceof Resource.Loading) {
                this.callback.invoke(new Resource.Loading<>());
            }
        }
    }

    /**
     * Reads the language file synchronously and calls back before returning: Success with the
     * parsed Translations, Loading when no file content was read, and Error when reading or
     * parsing throws.
     */
    private final void readTranslationsFromAsset(Function1<? super Resource<Translations>, Unit> callback, String appLanguage) {
        String eventName = "APICallPerformance:" + "[Local]:https://api-qa.example/mobile/api/v1.0/content/translations";
        // Times the local read under a performance event name; elapsed time is read on each exit
        // path.
        ElapsedTimer timer = new ElapsedTimer(eventName);
        timer.start();
        TranslationLoader translationLoader = this.assetContentReader;
        String contentStr = TranslationLoader.readLanguageFileWithDefaults(translationLoader, translationLoader.getLanguageFilePath(appLanguage), null, 2, null);
        AppLogger.INSTANCE.logValue("KMContentBundling", "translations/" + appLanguage + " = " + contentStr);
        try {
            // The callback runs inside the try, so an exception thrown from it is caught too and
            // followed by an Error sent to the same callback.
            if (contentStr != null) {
                // A null result from Gson fails the null check below and ends in the catch as an
                // Error.
                Translations trans = (Translations) new Gson().fromJson(contentStr, Translations.class);
                timer.getElapsedMillis();
                Intrinsics.checkNotNullExpressionValue(trans, "trans");
                callback.invoke(new Resource.Success<>(trans));
                AppLogger.INSTANCE.logValue("ContentBundle", "After deserialization = " + trans);
                return;
            }
            timer.getElapsedMillis();
            AppLogger.INSTANCE.logValue("ContentBundle", "empty translation.json");
            // Missing content is reported as Loading rather than Error, so callers receive no
            // error message for it.
            callback.invoke(new Resource.Loading<>());
        } catch (Exception e) {
            timer.getElapsedMillis();
            AppLogger.INSTANCE.logValue("ContentBundle", "exception in reading translation.json");
            callback.invoke(new Resource.Error<>("Exception in loading translating content from asset"));
        }
    }
}
