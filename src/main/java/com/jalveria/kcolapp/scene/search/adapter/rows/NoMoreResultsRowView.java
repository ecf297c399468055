/*
 * Full-width, content-height row view that inflates a fixed layout into itself on a grey
 * background. Every constructor funnels into the three-argument one, so the same setup runs
 * however the view is created.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;

public final class NoMoreResultsRowView extends LinearLayoutCompat {

    public NoMoreResultsRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Inflating with this view as the root attaches the layout's children directly to this
        // row.
        ViewGroup.inflate(context, R.layout.row_no_more_search_items, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGrey));
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the row spans the list width and is as tall
        // as its content.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
    }

    // Bits 2 and 4 of defaultsMask select the default attrs and defStyleAttr.
    public NoMoreResultsRowView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public NoMoreResultsRowView(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor for XML inflation with attributes and no default style.
     */
    public NoMoreResultsRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
