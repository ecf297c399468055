/*
 * White, vertical, full-width row that shows one equipment search result: a type icon, the asset
 * name, a one-line address, the equipment number and an optional manufacturer line, with the
 * current query highlighted in each text. Every constructor reaches the three-argument one, which
 * inflates the row layout into itself. bindEquipment fills the children, found through a lazily
 * built cache of views by id, and sets the manufacturer line's visibility on every call.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.EquipmentType;
import com.jalveria.kcolapp.models.view.SearchResultsViewModel;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SearchEquipmentRowView extends LinearLayoutCompat {

    /**
     * Null until the first lookup; holds child views by id for this row only.
     */
    private HashMap<Integer, View> viewCache;

    public SearchEquipmentRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        ViewGroup.inflate(context, R.layout.row_equipment_search, this);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the row fills the list width and wraps its
        // content's height.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -2));
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setOrientation(VERTICAL);
    }

    // Bits 2 and 4 of defaultsMask select the default attrs and defStyleAttr.
    public SearchEquipmentRowView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Hits come from the map; misses search the hierarchy and only non-null results are stored, so
     * an id absent from the layout returns null each time.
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

    @SuppressLint("SetTextI18n")
    public final void bindEquipment(SearchResultsViewModel.SearchEquipmentViewModel searchEquipmentViewModel, String currentQuery) {
        Intrinsics.checkNotNullParameter(searchEquipmentViewModel, "searchEquipmentViewModel");
        Intrinsics.checkNotNullParameter(currentQuery, "currentQuery");
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.rowSearchEquipmentType);
        EquipmentType equipmentTypeSimplified = searchEquipmentViewModel.getEquipmentTypeSimplified();
        // Without a simplified equipment type the icon gets resource id 0 instead of a type icon.
        appCompatImageView.setImageResource(equipmentTypeSimplified != null ? equipmentTypeSimplified.resId() : 0);
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentName);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "rowSearchEquipmentName");
        String customerAssetName = searchEquipmentViewModel.getCustomerAssetName();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        appCompatTextView.setText(SearchTextHighlighter.highlightQuery(customerAssetName, context, currentQuery));
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentAddress);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "rowSearchEquipmentAddress");
        String addressName = searchEquipmentViewModel.getAddressName();
        String addressCity = searchEquipmentViewModel.getAddressCity();
        String addressStreet = searchEquipmentViewModel.getAddressStreet();
        // Parts are joined in name, city, street order: name "Depot", city "Springfield" and
        // street "Main St" give "Depot, Springfield, Main St".
        String address = (addressName + ", " + addressCity) + ", " + addressStreet;
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        appCompatTextView2.setText(SearchTextHighlighter.highlightQuery(address, context2, currentQuery));
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentNumber);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView3, "rowSearchEquipmentNumber");
        String equipmentNumber = searchEquipmentViewModel.getEquipmentNumber();
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        appCompatTextView3.setText(SearchTextHighlighter.highlightQuery(equipmentNumber, context3, currentQuery));
        // A serial number of "null" hides the manufacturer row.
        if (!Intrinsics.areEqual(searchEquipmentViewModel.getSerialNumber(), "null")) {
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentManufacturer);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView4, "rowSearchEquipmentManufacturer");
            String sb = "Manufacturer #" + searchEquipmentViewModel.getSerialNumber();
            Context context4 = getContext();
            Intrinsics.checkNotNullExpressionValue(context4, "context");
            appCompatTextView4.setText(SearchTextHighlighter.highlightQuery(sb, context4, currentQuery));
            AppCompatTextView appCompatTextView5 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentManufacturer);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView5, "rowSearchEquipmentManufacturer");
            // Visibility is set in both branches because a row view can be rebound to another
            // item; the early return keeps this branch from reaching the GONE below.
            appCompatTextView5.setVisibility(VISIBLE);
            return;
        }
        AppCompatTextView appCompatTextView6 = (AppCompatTextView) _$_findCachedViewById(R.id.rowSearchEquipmentManufacturer);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView6, "rowSearchEquipmentManufacturer");
        appCompatTextView6.setVisibility(GONE);
    }
    /** For Kotlin and layout inflation: no attributes, no default style. */
    public SearchEquipmentRowView(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor for XML inflation with attributes and no default style.
     */
    public SearchEquipmentRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
