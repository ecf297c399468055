/*
 * Declares the loaders for translations and terms of service, which report through Resource
 * callbacks, and a synchronous key lookup. It also takes part in logout handling.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ContentRepository extends LogoutHandler {
    void loadAssetTranslations(Function1<? super Resource<Unit>, Unit> callback, String language);

    void loadCachedTranslations(Function1<? super Resource<Unit>, Unit> callback);

    void loadTermsOfService(Function1<? super Resource<String>, Unit> callback);

    String translate(String key);

    void fetchTranslations(Function1<? super Resource<Unit>, Unit> callback);
}
