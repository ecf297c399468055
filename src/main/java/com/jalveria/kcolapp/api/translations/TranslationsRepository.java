/*
 * Looks up a translated text by key, delegating every lookup to a ContentRepository. The
 * repository is either given to the constructor or fetched from the ServiceLocator on the first
 * translate call.
 */
package com.jalveria.kcolapp.api.translations;

import com.jalveria.kcolapp.content.ContentRepository;
import com.jalveria.kcolapp.locator.ServiceLocator;

/**
 * Translations for views that look texts up by key: the ContentRepository's translations, under
 * the name those views use.
 */
public final class TranslationsRepository {
    private ContentRepository contentRepository;

    public TranslationsRepository(ContentRepository contentRepository) {
        this.contentRepository = contentRepository;
    }

    /**
     * Takes the locator's ContentRepository when first needed.
     */
    public TranslationsRepository() {
        this(null);
    }

    public String translate(String key) {
        // The locator is asked only once: after the first call the found repository is kept for
        // all later lookups.
        if (contentRepository == null) {
            contentRepository = ServiceLocator.getContentRepository();
        }
        return contentRepository.translate(key);
    }
}
