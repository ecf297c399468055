/*
 * White, vertical, full-width row that shows a location's name and street, with the current query
 * highlighted in both. Every constructor reaches the three-argument one, which inflates the row
 * layout into itself. bindLocation then fills the two text views, which it finds through a small
 * per-row cache of child views, so repeated binds skip findViewById.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.SearchResultsViewModel;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SearchBuildingRowView extends LinearLayoutCompat {

    /**
     * Null until the first lookup; it then maps view ids to child views found under this row.
     */
    private HashMap<Integer, View> viewCache;

    public SearchBuildingRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        ViewGroup.inflate(context, R.layout.row_building_search, this);
        // The row spans the parent's width (-1 is MATCH_PARENT) and wraps its content's height
        // (-2).
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setOrientation(VERTICAL);
    }

    // Bits 2 and 4 of defaultsMask select the default attrs and defStyleAttr.
    public SearchBuildingRowView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Returns the cached child for id, or searches the hierarchy and caches the hit; a miss
     * returns null and is not cached, so it is searched again next time.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View target = findViewById(id);
            if (target != null) {
                viewCache.put(id, target);
                view = target;
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Both arguments must be non-null, and each text view must exist in the inflated layout or its
     * check fails. The same query goes to SearchTextHighlighter for both name and street, so a
     * match is highlighted in either field.
     */
    public final void bindLocation(SearchResultsViewModel.SearchLocationViewModel searchLocationViewModel, String currentQuery) {
        Intrinsics.checkNotNullParameter(searchLocationViewModel, "searchLocationViewModel");
        Intrinsics.checkNotNullParameter(currentQuery, "currentQuery");
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchBuildingName);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "rowSearchBuildingName");
        String name = searchLocationViewModel.getName();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        appCompatTextView.setText(SearchTextHighlighter.highlightQuery(name, context, currentQuery));
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchBuildingAddress);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "rowSearchBuildingAddress");
        String street = searchLocationViewModel.getStreet();
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        appCompatTextView2.setText(SearchTextHighlighter.highlightQuery(street, context2, currentQuery));
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public SearchBuildingRowView(Context context) {
        this(context, null, 0);
    }

    public SearchBuildingRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
