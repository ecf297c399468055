package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;

import f.b0;
import f.j0.c.l;

public interface ContentRepository extends LogoutHandler {
    void loadAssetTranslations(l<? super Resource<b0>, b0> callback, String language);

    void loadCachedTranslations(l<? super Resource<b0>, b0> callback);

    void loadTermsOfService(l<? super Resource<String>, b0> callback);

    String translate(String key);

    void fetchTranslations(l<? super Resource<b0>, b0> callback);
}
