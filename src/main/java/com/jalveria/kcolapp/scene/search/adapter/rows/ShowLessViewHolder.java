/*
 * Wraps a ShowLessSearchRow as a search list item view; null is checked only after the super call.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import kotlin.jvm.internal.Intrinsics;

public final class ShowLessViewHolder extends SearchRowViewHolder {
    public ShowLessViewHolder(ShowLessSearchRow showLessSearchRow) {
        super(showLessSearchRow);
        Intrinsics.checkNotNullParameter(showLessSearchRow, "item");
    }
}
