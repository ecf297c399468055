/*
 * Builds a locale-to-label map from a Languages response, dropping entries that have no locale and
 * keeping the list's order.
 */
package com.jalveria.kcolapp.models.api;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LanguagesKt {
    public static final Map<String, String> transform(Languages languages) {

        Intrinsics.checkNotNullParameter(languages, "$this$transform");
        Iterable languageList = languages.getLanguages();
        ArrayList<Language> arrayList = new ArrayList<>();
        // The list is read as plain objects and cast, so every element must be a Language.
        for (Object item : languageList) {
            if (((Language) item).getLocale() != null) {
                arrayList.add((Language) item);
            }
        }
        Iterable<Language> iterable = arrayList;
        // The capacity comes from the filtered count but is never below 16, so small lists fill
        // the map without a resize.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16);
        Map<String, String> linkedHashMap = new LinkedHashMap<>(capacity);
        for (Language language : iterable) {
            String locale = language.getLocale();
            Intrinsics.checkNotNull(locale);
            String label = language.getLabel();
            if (label == null) {
                label = "";
            }
            // A repeated locale keeps the position of its first occurrence but takes the label of
            // its last one.
            linkedHashMap.put(locale, label);
        }
        return linkedHashMap;
    }
}
