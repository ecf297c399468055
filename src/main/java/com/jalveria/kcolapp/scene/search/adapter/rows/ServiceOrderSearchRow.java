/*
 * Full-width white row that renders one service-order search hit: a name, an order number and a
 * description, each with the current query highlighted, plus a colour marker. bindSearchResult
 * fills the three texts through SearchTextHighlighter.highlightQuery and then asks
 * getBackgroundDrawable for the marker colour. That colour depends on the entrapment flag first
 * and on the work order type second. Views are looked up once and then kept in a per-row map keyed
 * by id.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.SearchResultsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ServiceOrderSearchRow extends LinearLayoutCompat {

    private HashMap _$_findViewCache;

    /**
     * Serves a view from the map after its first successful findViewById; the map is created on
     * first use, and a null lookup is stored but not served, so it is retried next time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * The same non-null query highlights all three text fields.
     */
    public final void bindSearchResult(SearchResultsViewModel.SearchServiceOrdersViewModel searchServiceOrdersViewModel, String currentQuery) {
        Intrinsics.checkNotNullParameter(searchServiceOrdersViewModel, "searchServiceOrdersViewModel");
        Intrinsics.checkNotNullParameter(currentQuery, "currentQuery");
        TextView textView = (TextView) _$_findCachedViewById(R.id.rowServiceOrderName);
        Intrinsics.checkNotNullExpressionValue(textView, "rowServiceOrderName");
        // getEntrapment is a nullable Boolean, so only an explicit TRUE shows the entrapment
        // label; false or null falls back to the activity type.
        String string = Intrinsics.areEqual(searchServiceOrdersViewModel.getEntrapment(), Boolean.TRUE)
                ? getContext().getString(R.string.entrapment)
                : searchServiceOrdersViewModel.getActivityType();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        textView.setText(SearchTextHighlighter.highlightQuery(string, context, currentQuery));
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.rowServiceOrderId);
        Intrinsics.checkNotNullExpressionValue(textView2, "rowServiceOrderId");
        String serviceOrderNumber = searchServiceOrdersViewModel.getServiceOrderNumber();
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        textView2.setText(SearchTextHighlighter.highlightQuery(serviceOrderNumber, context2, currentQuery));
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.rowServiceOrderDescription);
        Intrinsics.checkNotNullExpressionValue(textView3, "rowServiceOrderDescription");
        String description = searchServiceOrdersViewModel.getDescription();
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        textView3.setText(SearchTextHighlighter.highlightQuery(description, context3, currentQuery));
        // The activity type string is mapped to a WorkOrderEnumType before the colour is chosen,
        // while entrapment is passed unchanged so it can override the type.
        Drawable backgroundDrawable = getBackgroundDrawable(WorkOrderEnumType.Companion.fromActivityType(searchServiceOrdersViewModel.getActivityType()),
                searchServiceOrdersViewModel.getEntrapment());
        // When no drawable comes back, the image view keeps whatever it showed before.
        if (backgroundDrawable != null) {
            ((ImageView) _$_findCachedViewById(R.id.rowServiceOrderEquipmentColor))
                    .setImageDrawable(backgroundDrawable);
        }
    }

    // Entrapments are always red; otherwise the colour follows the work order type.
    private final Drawable getBackgroundDrawable(WorkOrderEnumType workOrderEnumType, Boolean entrapment) {
        // For example, entrapment TRUE with type PREVENTIVECHECK returns red, not green, because
        // this check runs before the switch.
        if (Intrinsics.areEqual(entrapment, Boolean.TRUE)) {
            return ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_red);
        }
        Context context;
        int colorRes;
        // A null type, like any type not listed in the switch, falls back to white.
        if (workOrderEnumType != null) {
            switch (workOrderEnumType) {
                case REPAIR:
                    context = getContext();
                    colorRes = R.color.wo_rectangle_yellow;
                    break;
                case MAINTENANCE:
                case INSPECTION:
                    context = getContext();
                    colorRes = R.color.wo_rectangle_blue;
                    break;
                case CALLOUT:
                case TROUBLESHOOTING:
                    // These two types return red directly instead of going through the shared
                    // lookup below.
                    return ContextCompat.getDrawable(getContext(), R.color.wo_rectangle_red);
                case PREVENTIVECHECK:
                    context = getContext();
                    colorRes = R.color.wo_rectangle_green;
                    break;
                default:
                    context = getContext();
                    colorRes = R.color.white;
                    break;
            }
        } else {
            context = getContext();
            colorRes = R.color.white;
        }
        // Each branch loads a colour resource as a drawable from the row's context.
        return ContextCompat.getDrawable(context, colorRes);
    }

    public ServiceOrderSearchRow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        ViewGroup.inflate(context, R.layout.row_service_order_search, this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row spans the list and
        // is as tall as its content.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setOrientation(1);
    }

    // Applies the default values of the arguments flagged in mask.
    public ServiceOrderSearchRow(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0; context is
        // never defaulted.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public ServiceOrderSearchRow(Context context) {
        this(context, null, 0);
    }

    public ServiceOrderSearchRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
