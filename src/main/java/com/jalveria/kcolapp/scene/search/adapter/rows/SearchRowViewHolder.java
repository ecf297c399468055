/*
 * Common base for the search list's view holders; it wraps the row view and requires that row to
 * be non-null.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchRowViewHolder extends RecyclerView.ViewHolder {

    public SearchRowViewHolder(final View item) {
        super(item);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    }

}
