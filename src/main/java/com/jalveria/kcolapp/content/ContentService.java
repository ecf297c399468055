package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.TermsAndConditions;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;

import f.b0;
import f.j0.c.l;

/**
 * Each method reports its outcome through the callback as Success, Error or Loading.
 * ContentServiceImpl also uses Loading when a response body or cached data is empty.
 */
public interface ContentService {
    void fetchTermsAndConditions(l<? super Resource<TermsAndConditions>, b0> callback);

    void fetchTranslations(l<? super Resource<Translations>, b0> callback);

    void fetchWorkOrderTranslations(l<? super Resource<WorkOrderTranslations>, b0> callback);

    void getCachedTranslations(l<? super Resource<Translations>, b0> callback);

    void getCachedWorkOrderTranslations(l<? super Resource<WorkOrderTranslations>, b0> callback);

    void saveTranslations(Translations translations);

    void saveWorkOrderTranslations(WorkOrderTranslations workOrderTranslations);
}
