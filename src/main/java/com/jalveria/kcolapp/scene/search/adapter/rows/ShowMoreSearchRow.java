/*
 * Full-width grey row inflated from the show-more layout, with its content centered and equal
 * padding on all sides. It has no binding methods, so everything is set once in the constructor.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShowMoreSearchRow extends LinearLayoutCompat {

    public ShowMoreSearchRow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        ViewGroup.inflate(context, R.layout.row_show_more_search, this);
        // -1 and -2 make the row match its parent's width and wrap its content's height.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
        // 17 is Gravity.CENTER, the horizontal and vertical centre flags combined.
        setGravity(17);
        setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGrey));
        // The same 12 dp value, converted to pixels once, pads all four sides.
        int dpToPx = SearchTextHighlighter.dpToPx(12);
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
    }

    // Applies the default values of the arguments flagged in mask.
    public ShowMoreSearchRow(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0, so mask 6
        // gives (context, null, 0).
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public ShowMoreSearchRow(Context context) {
        this(context, null, 0);
    }

    public ShowMoreSearchRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
