/*
 * The view is a vertical LinearLayout that inflates view_summary_bubble into itself in every
 * constructor, so its children exist before setText is called. Lookups go through a lazily built
 * map from id to view, so repeated setText calls skip findViewById.
 */
package com.jalveria.kcolapp.scene.work_order_details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.widgets.TextView;

import java.util.HashMap;

/**
 * A comment bubble (customer feedback or technician note) of a work order: view_summary_bubble
 * inflated into this view, its text in summary_buble_view_technician_note.
 */
public final class SummaryBubbleView extends LinearLayout {

    /**
     * This stays null until the first lookup and holds only ids that were found.
     */
    private HashMap<Integer, View> viewCache;

    public SummaryBubbleView(Context context) {
        this(context, null);
    }

    public SummaryBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's views as children of this view.
        inflate(context, R.layout.view_summary_bubble, this);
    }

    /** Shows the comment text in the bubble. */
    public void setText(String text) {
        ((TextView) _$_findCachedViewById(R.id.summary_buble_view_technician_note)).setText(text);
    }

    /** Looks a child up once by id; ids not found are looked up again on the next call. */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss is not stored, so a child added later can still be found.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
