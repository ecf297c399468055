package com.jalveria.kcolapp.widgets;

import com.jalveria.kcolapp.content.ContentRepository;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class implements the {@link DialogPresenter} interface for presenting translated strings
 * to a given {@link DialogView} instance.
 *
 * @property view An instance of {@link DialogView} to which the translated message result will be
 *                passed
 * @property contentRepository An instance of {@link ContentRepository} for translated string lookup
 */
public final class ContentPresenter implements DialogPresenter {

    private final ContentRepository contentRepository;
    private final DialogView view;

    public ContentPresenter(ContentRepository contentRepository, DialogView view) {

        this.contentRepository = contentRepository;
        this.view = view;
        Intrinsics.checkNotNullParameter(contentRepository, "contentRepository");
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void presentTitledMessage(String key1, String key2) {

        Intrinsics.checkNotNullParameter(key1, "key1");
        Intrinsics.checkNotNullParameter(key2, "key2");

        // Both keys are translated on every call. The translations go to showTitledMessage in the
        // same order as key1 and key2.
        view.showTitledMessage(contentRepository.translate(key1), contentRepository.translate(key2));
    }

    @Override
    public void presentMessage(String key) {

        Intrinsics.checkNotNullParameter(key, "key");

        // The lookup runs on every call, and nothing is cached here.
        view.showMessage(contentRepository.translate(key));
    }
}
