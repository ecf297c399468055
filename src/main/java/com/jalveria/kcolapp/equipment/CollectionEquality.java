/*
 * Compares two collections element by element in iteration order. A size mismatch answers false at
 * once; otherwise Kotlin's zip pairs the elements and each pair is tested with null-aware
 * equality.
 */
package com.jalveria.kcolapp.equipment;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionEquality {

    /**
     * Checks whether both collections have the same size and equal elements in the same order.
     */
    public final boolean pairwiseEquals( Collection<? extends Object> first,
                                         Collection<? extends Object> second) {
        // Sizes are compared first because zip stops at the shorter collection, so without this
        // check [1, 2] and [1, 2, 3] would compare equal.
        if (first.size() != second.size()) {
            return false;
        } else {
            Iterable collection = CollectionsKt.zip(first, second);
            if (!(collection instanceof java.util.Collection) || !((java.util.Collection)collection).isEmpty()) {
                Iterator iterator = collection.iterator();

                while(iterator.hasNext()) {
                    Pair it = (Pair)iterator.next();
                    if (!Intrinsics.areEqual(it.getFirst(), it.getSecond())) {
                        return false;
                    }
                }
            }

            return true;
        }
    }
}
