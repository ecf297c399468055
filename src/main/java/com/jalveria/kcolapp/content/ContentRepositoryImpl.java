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

import d.b.d.e_2;

import f.b0;
import f.j0.d.k;
import f.j0.d.l;

import java.util.HashMap;

/**
 * Keeps translations, work-order translations and terms of service in memory. The setters replace
 * each map as a whole, so every load drops keys that are missing from the new data.
 */
public final class ContentRepositoryImpl implements ContentRepository {
    private final TranslationLoader assetContentReader;
    private final ContentService contentService;
    private String termsOfService;
    private HashMap<String, String> translations;
    private HashMap<String, String> workOrderTranslations;

    public ContentRepositoryImpl(ContentService contentService, TranslationLoader assetContentReader) {
        k.e(contentService, "contentService");
        k.e(assetContentReader, "assetContentReader");
        this.contentService = contentService;
        this.assetContentReader = assetContentReader;
        this.translations = new HashMap<>();
        this.workOrderTranslations = new HashMap<>();
        // An empty string means the terms are not loaded yet. loadTermsOfService keeps fetching
        // for as long as the value stays empty.
        this.termsOfService = "";
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadTermsOfService(f.j0.c.l<? super Resource<String>, b0> callback) {
        k.e(callback, "callback");
        String str = this.termsOfService;
        // An empty cached value counts as missing. If the server returns no terms text, every call
        // fetches again.
        if (str == null || str.length() == 0) {
            this.contentService.fetchTermsAndConditions(new TermsOfServiceResultHandler(callback));
            return;
        }
        String str2 = this.termsOfService;
        if (str2 != null) {
            callback.invoke(new Resource.Success<>(str2));
        }
    }

    private final class TermsOfServiceResultHandler extends l implements f.j0.c.l {
        final f.j0.c.l callback;

        TermsOfServiceResultHandler(f.j0.c.l callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return b0.a;
        }

        public final void invoke(Resource<TermsAndConditions> result) {
            k.e(result, "result");
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl contentRepositoryImpl = ContentRepositoryImpl.this;
                TermsAndConditionsData termsAndConditions = ((TermsAndConditions) ((Resource.Success) result).getData()).getTermsAndConditions();
                String str = termsAndConditions != null ? termsAndConditions.getTermsOfService() : null;
                if (str == null) {
                    // A missing terms block or text is stored as "". That leaves the cache in its
                    // not-loaded state.
                    str = "";
                }
                contentRepositoryImpl.setTermsOfService(str);
                String termsOfService = ContentRepositoryImpl.this.getTermsOfService();
                this.callback.invoke(new Resource.Success<>(termsOfService != null ? termsOfService : ""));
            } else if (result instanceof Resource.Error) {
                this.callback.invoke(new Resource.Error<>(((Resource.Error) result).getMessage()));
            } else if (result instanceof Resource.Loading) {
                this.callback.invoke(new Resource.Loading<>());
            }
        }
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadCachedTranslations(f.j0.c.l<? super Resource<b0>, b0> callback) {
        k.e(callback, "callback");
        this.contentService.getCachedTranslations(new CachedTranslationsResultHandler(callback));
    }

    private final class CachedTranslationsResultHandler extends l implements f.j0.c.l {
        final f.j0.c.l callback;

        CachedTranslationsResultHandler(f.j0.c.l callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return b0.a;
        }

        public final void invoke(Resource<Translations> result) {
            k.e(result, "result");
            if (result instanceof Resource.Success) {
                // Every other result becomes this Error, including Loading, which the service
                // reports for a stored but empty translation list.
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                this.callback.invoke(new Resource.Success<>(b0.a));
                return;
            }
            this.callback.invoke(new Resource.Error<>("No cached translations found."));
        }
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public String translate(String key) {
        k.e(key, "key");
        // With ContentServiceImpl the cache callback runs before loadCachedTranslations returns,
        // so the lookup below already sees the reloaded map. While the cache stays empty, this
        // reload repeats on every call.
        if (this.translations.isEmpty()) {
            AppLogger.INSTANCE.logValue("KMChinaLogin", "ContentRepository.translation(): translation is empty. so fetching from preferences");
            loadCachedTranslations(EmptyCallback.INSTANCE);
        }
        // Main translations take priority over work-order translations for the same key. A key
        // found in neither map is returned unchanged, never null.
        if (this.translations.get(key) != null) {
            String str = this.translations.get(key);
            k.c(str);
            k.d(str, "translations[key]!!");
            return str;
        }
        if (this.workOrderTranslations.get(key) != null) {
            String str2 = this.workOrderTranslations.get(key);
            k.c(str2);
            key = str2;
        }
        k.d(key, "if (workOrderTranslation\u2026        key\n            }");
        return key;
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void fetchTranslations(f.j0.c.l<? super Resource<b0>, b0> callback) {
        k.e(callback, "callback");
        this.contentService.fetchTranslations(new FetchTranslationsResultHandler(callback));
    }

    private final class FetchTranslationsResultHandler extends l implements f.j0.c.l {
        final f.j0.c.l callback;

        FetchTranslationsResultHandler(f.j0.c.l callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return b0.a;
        }

        public final void invoke(Resource<Translations> result) {
            k.e(result, "result");
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                // The map must be set first because persistTranslations saves the current field,
                // not the response.
                ContentRepositoryImpl.this.persistTranslations();
                // Work-order translations load in the background. The caller gets Success without
                // waiting for them.
                ContentRepositoryImpl.this.loadWorkOrderTranslations();
                this.callback.invoke(new Resource.Success<>(b0.a));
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

    public void persistTranslations() {
        // Writes the in-memory map back as Translations, which is the form loadCachedTranslations
        // rebuilds from.
        this.contentService.saveTranslations(TranslationsKt.toTranslations(this.translations));
    }

    public final void setTermsOfService(String str) {
        this.termsOfService = str;
    }

    public final void setTranslations(HashMap<String, String> hashMap) {
        k.e(hashMap, "<set-?>");
        this.translations = hashMap;
    }

    @Override // com.jalveria.kcolapp.api.LogoutHandler
    public void logout() {
        // The maps are cleared in place and the terms reset to "". After this, the next translate
        // call reloads from the preferences cache because the map is empty.
        this.translations.clear();
        this.workOrderTranslations.clear();
        this.termsOfService = "";
    }

    private final void loadWorkOrderTranslations() {
        this.contentService.fetchWorkOrderTranslations(new WorkOrderResultHandler());
    }

    private final class WorkOrderResultHandler extends l implements f.j0.c.l {
        WorkOrderResultHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return b0.a;
        }

        public final void invoke(Resource<WorkOrderTranslations> result) {
            k.e(result, "result");
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setWorkOrderTranslations(new HashMap<>(WorkOrderTranslationsKt.transform(((WorkOrderTranslations) ((Resource.Success) result).getData()))));
                // Only data fetched from the network is saved. The cached fallback below never
                // writes anything back.
                ContentRepositoryImpl.this.contentService.saveWorkOrderTranslations(((WorkOrderTranslations) ((Resource.Success) result).getData()));
                return;
            }
            AppLogger.INSTANCE.logObject("Couldn't fetch /translations/workorder");
            // Fall back to the work order translations stored on the device
            ContentRepositoryImpl.this.contentService.getCachedWorkOrderTranslations(new CachedWorkOrderResultHandler());
        }

        private final class CachedWorkOrderResultHandler extends l implements f.j0.c.l {
            CachedWorkOrderResultHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Resource) o);
                return b0.a;
            }

            public final void invoke(Resource<WorkOrderTranslations> loadResult) {
                k.e(loadResult, "loadResult");
                if (loadResult instanceof Resource.Success) {
                    ContentRepositoryImpl.this.setWorkOrderTranslations(new HashMap<>(WorkOrderTranslationsKt.transform(((WorkOrderTranslations) ((Resource.Success) loadResult).getData()))));
                } else {
                    AppLogger.INSTANCE.logObject("No cached work order translations found.");
                }
            }
        }
    }

    public final void setWorkOrderTranslations(HashMap<String, String> hashMap) {
        k.e(hashMap, "<set-?>");
        this.workOrderTranslations = hashMap;
    }

    @Override // com.jalveria.kcolapp.content.ContentRepository
    public void loadAssetTranslations(f.j0.c.l<? super Resource<b0>, b0> callback, String appLanguage) {
        k.e(callback, "callback");
        readTranslationsFromAsset(new AssetTranslationsResultHandler(callback), appLanguage);
    }

    private final class AssetTranslationsResultHandler extends l implements f.j0.c.l {
        final f.j0.c.l callback;

        AssetTranslationsResultHandler(f.j0.c.l callback) {
            super(1);
            this.callback = callback;
        }

        @Override
        public Object invoke(Object o) {
            invoke((Resource) o);
            return b0.a;
        }

        public final void invoke(Resource<Translations> result) {
            k.e(result, "result");
            if (result instanceof Resource.Success) {
                ContentRepositoryImpl.this.setTranslations(new HashMap<>(TranslationsKt.transform(((Translations) ((Resource.Success) result).getData()))));
                // Asset translations are persisted as well, so they become the cached fallback for
                // later sessions.
                ContentRepositoryImpl.this.persistTranslations();
                ContentRepositoryImpl.this.loadWorkOrderTranslations();
                this.callback.invoke(new Resource.Success<>(b0.a));
            } else if (result instanceof Resource.Error) {
                this.callback.invoke(new Resource.Error<>(((Resource.Error) result).getMessage()));
            } else if (result instanceof Resource.Loading) {
                this.callback.invoke(new Resource.Loading<>());
            }
        }
    }

    private final void readTranslationsFromAsset(f.j0.c.l<? super Resource<Translations>, b0> callback, String appLanguage) {
        String eventName = "APICallPerformance:" + "[Local]:https://api-qa.example/mobile/api/v1.0/content/translations";
        ElapsedTimer timer = new ElapsedTimer(eventName);
        timer.start();
        TranslationLoader translationLoader = this.assetContentReader;
        String contentStr = TranslationLoader.readAssetContent(translationLoader, translationLoader.getLanguageFilePath(appLanguage), null, 2, null);
        AppLogger.INSTANCE.logValue("KMContentBundling", "translations/" + appLanguage + " = " + contentStr);
        try {
            // A null read is reported as Loading, not Error. The result handler passes that
            // Loading on to the caller.
            if (contentStr != null) {
                Translations trans = (Translations) new e_2().i(contentStr, Translations.class);
                timer.getElapsedMillis();
                k.d(trans, "trans");
                callback.invoke(new Resource.Success<>(trans));
                AppLogger.INSTANCE.logValue("ContentBundle", "After deserialization = " + trans);
                return;
            }
            timer.getElapsedMillis();
            AppLogger.INSTANCE.logValue("ContentBundle", "empty translation.json");
            callback.invoke(new Resource.Loading<>());
        } catch (Exception e) {
            timer.getElapsedMillis();
            AppLogger.INSTANCE.logValue("ContentBundle", "exception in reading translation.json");
            callback.invoke(new Resource.Error<>("Exception in loading translating content from asset"));
        }
    }
}
