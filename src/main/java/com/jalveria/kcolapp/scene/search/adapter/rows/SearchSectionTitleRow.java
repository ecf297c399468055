/*
 * Vertical grey section header for search results that shows a title and a result count. setTitle
 * reads a SearchSectionTitleData, hands the title to the custom TextView's setTranslation and
 * formats the count into the second text view. Both views are fetched through a per-row id cache,
 * so repeated binds skip findViewById.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SearchSectionTitleRow extends LinearLayoutCompat {

    private HashMap _$_findViewCache;

    public SearchSectionTitleRow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflating with this row as root attaches the layout's views under it, which is what lets
        // setTitle find them by id later.
        ViewGroup.inflate(context, R.layout.row_search_section_title, this);
        // 1 is LinearLayout's vertical orientation.
        setOrientation(1);
        setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGrey));
    }

    // Applies the default values of the arguments flagged in mask.
    public SearchSectionTitleRow(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 6 sets both bits and gives (context, null, 0), while mask 0 keeps the
        // values that were passed in.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null result is stored, but the null check above ignores it, so an id that is not found
        // is searched again on every call.
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public final void setTitle(SearchSectionTitleData searchSectionTitleData) {
        Intrinsics.checkNotNullParameter(searchSectionTitleData, "titleData");
        ((TextView) _$_findCachedViewById(R.id.rowSearchSectionTitle)).setTranslation(searchSectionTitleData.getTitle());
        android.widget.TextView textView = (TextView) _$_findCachedViewById(R.id.rowSearchSectionResults);
        Intrinsics.checkNotNullExpressionValue(textView, "rowSearchSectionResults");
        String string = getContext().getString(R.string.results);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.results)");
        // The count is the only format argument of the results string and is formatted in the
        // default locale.
        String format = String.format(string, searchSectionTitleData.getResults());
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public SearchSectionTitleRow(Context context) {
        this(context, null, 0);
    }

    public SearchSectionTitleRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
