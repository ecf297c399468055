/*
 * Logs the outcome of loading cached translations: Success gets the loaded message, and every
 * other Resource gets the failure message. One shared INSTANCE serves all callers because the
 * handler holds no state.
 */
package com.jalveria.kcolapp.equipment;

import com.jalveria.kcolapp.api.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TranslationLoadResultHandler extends Lambda implements Function1 {

    public static final TranslationLoadResultHandler INSTANCE = new TranslationLoadResultHandler();

    TranslationLoadResultHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        // Bridges Kotlin's untyped Function1 call to the typed overload; the cast accepts any
        // Resource.
        this.invoke((Resource) value);
        return Unit.INSTANCE;
    }

    public final void invoke(Resource<Unit> loadCachedTranslationResult) {
        if (loadCachedTranslationResult instanceof Resource.Success) {
            AppLogger.Companion.logValue("KMContentBundling", "KMTranslationUtil.loadTranslations():Translation Loaded from Local Storage");
        } else {
            AppLogger.Companion.logValue("KMContentBundling", "KMTranslationUtil:Attempt to load Translation from Local Storage FAILED");
        }
    }
}
