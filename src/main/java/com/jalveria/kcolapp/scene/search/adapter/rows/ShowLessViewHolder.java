package com.jalveria.kcolapp.scene.search.adapter.rows;

import f.j0.d.k;

/**
 * Holder for the show-less row, with no state of its own.
 */
public final class ShowLessViewHolder extends SearchRowViewHolder {
    public ShowLessViewHolder(ShowLessSearchRow showLessSearchRow) {
        super(showLessSearchRow);
        k.e(showLessSearchRow, "item");
    }
}
