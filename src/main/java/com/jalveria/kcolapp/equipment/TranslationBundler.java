/*
 * Replaces bundled translations with live ones: while the bundled-content flag is set it asks the
 * repository for fresh translations, clears the flag on success and loads the cached copy on
 * error. Once the flag is clear, nothing is fetched.
 */
package com.jalveria.kcolapp.equipment;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.content.ContentRepositoryImpl;

import kotlin.Unit;

public final class TranslationBundler {

    private final ContentRepositoryImpl contentRepository;
    private final PreferencesCache sharedPreferencesManager;


    public TranslationBundler(ContentRepositoryImpl contentRepository,
                              PreferencesCache sharedPreferencesManager) {
        this.contentRepository = contentRepository;
        this.sharedPreferencesManager = sharedPreferencesManager;
    }

    public final void fetchTranslations() {
        // The flag is cleared only by a successful fetch, so every call retries the API until one
        // succeeds.
        if(!this.sharedPreferencesManager.isBundledStaticContent())
            return;
        else{
            AppLogger.Companion.logValue("KMContentBundling", "KMTranslationUtil.fetchTranslations(): Attempting to replace the bundled content with live content");
            contentRepository.fetchTranslations(( Resource<Unit> fetchTranslationResult ) -> {
                if (fetchTranslationResult instanceof Resource.Success) {
                    sharedPreferencesManager.setBundledStaticContent(false);
                    AppLogger.Companion.logValue("KMContentBundling", "OverviewPresenter.start(): Replaced the bundled content with live content successful");
                } else if (fetchTranslationResult instanceof Resource.Error) {
                    loadLocalTranslations();
                }

                return Unit.INSTANCE;
            });
        }
    }

    private final void loadLocalTranslations() {
        AppLogger.Companion.logValue("KMContentBundling", "KMTranslationUtil.loadTranslations():As fetching from API FAILED, trying to load from Local Storage");
        // The shared handler only logs the outcome; the flag stays set either way, so the next
        // fetchTranslations tries the API again.
        contentRepository.loadCachedTranslations(TranslationLoadResultHandler.INSTANCE);
    }
}
