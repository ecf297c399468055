/*
 * Sorts SelectionViewModel entries by label text; Kotlin's compareValues places a null label
 * before any non-null one.
 */
package com.jalveria.kcolapp.scene.settings.profile;

import com.jalveria.kcolapp.models.view.SelectionViewModel;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders selection entries by their label.
public final class LabelComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T p0, T p1) {
        // Items that are not SelectionViewModel instances fail here with a ClassCastException.
        return ComparisonsKt.compareValues(((SelectionViewModel) p0).getLabel(), ((SelectionViewModel) p1).getLabel());
    }
}
