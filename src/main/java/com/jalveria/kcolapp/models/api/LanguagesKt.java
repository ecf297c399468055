package com.jalveria.kcolapp.models.api;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\b\u0003\u001a\u001d\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0003\u0010\u0004¨\u0006\u0005"}, d2 = {"Lcom/jalveria/kcolapp/models/api/Languages;", "", "", "transform", "(Lcom/jalveria/kcolapp/models/api/Languages;)Ljava/util/Map;", "app_prodRelease"}, k = 2, mv = {1, 1, 15})
public final class LanguagesKt {
    public static final Map<String, String> transform(Languages languages) {

        Intrinsics.checkNotNullParameter(languages, "$this$transform");
        Iterable languageList = languages.getLanguages();
        ArrayList<Language> arrayList = new ArrayList<>();
        for (Object item : languageList) {
            if (((Language) item).getLocale() != null) {
                arrayList.add((Language) item);
            }
        }
        Iterable<Language> iterable = arrayList;
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16);
        Map<String, String> linkedHashMap = new LinkedHashMap<>(capacity);
        for (Language language : iterable) {
            String locale = language.getLocale();
            Intrinsics.checkNotNull(locale);
            String label = language.getLabel();
            if (label == null) {
                label = "";
            }
            linkedHashMap.put(locale, label);
        }
        return linkedHashMap;
    }
}
