/*
 * Defines the data source behind the content repository: network fetches of terms, translations
 * and work order translations, reads of their cached copies and writes to that cache. Reads report
 * through Resource callbacks, while saves are plain synchronous calls.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.TermsAndConditions;
import com.jalveria.kcolapp.models.api.Translations;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ContentService {
    void fetchTermsAndConditions(Function1<? super Resource<TermsAndConditions>, Unit> callback);

    void fetchTranslations(Function1<? super Resource<Translations>, Unit> callback);

    void fetchWorkOrderTranslations(Function1<? super Resource<WorkOrderTranslations>, Unit> callback);

    void getCachedTranslations(Function1<? super Resource<Translations>, Unit> callback);

    void getCachedWorkOrderTranslations(Function1<? super Resource<WorkOrderTranslations>, Unit> callback);

    void saveTranslations(Translations translations);

    void saveWorkOrderTranslations(WorkOrderTranslations workOrderTranslations);
}
