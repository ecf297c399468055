/*
 * Builds the screen for a maintenance-plan report by sending the chosen content type, detail level
 * and portfolio to a ReportCreatePresenter. Choosing the plan-only content type forces the
 * simplified detail level and hides the detail label and the detail radio group. Any other content
 * type brings back the detail level still checked in that group and shows both views again.
 * onViewCreated first wires both radio groups, then asks the presenter for portfolios, then sets
 * the default content type and detail level. The presenter must therefore be set through
 * setPresenter first, or an uninitialized-property exception is thrown. Views come from a per-id
 * map that onDestroyView clears.
 */
package com.jalveria.kcolapp.scene.reports.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.widgets.RadioButton;
import com.jalveria.kcolapp.widgets.picker.SingleSelectionDialogFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MaintenancePlanReportFragment extends Fragment {

    public static final Companion companion = new Companion(null);
    /**
     * Maps a view id to the view found under the current root view. It is created on the first
     * lookup and emptied when the view is destroyed.
     */
    private HashMap _$_findViewCache;
    /**
     * Must be assigned before onViewCreated; while it is null, getPresenter throws with the name
     * createReportPresenter.
     */
    public ReportCreatePresenter presenter;

    /**
     * Empties the map but keeps the map object, so later lookups refill it from the next view
     * hierarchy.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks the id up under getView() only on a cache miss and stores what it finds. Returns null
     * without storing anything while the fragment has no view. A stored null reads as a miss, so
     * the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_create_maintenance_plan_report, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone so that a later onViewCreated cannot get views from the
        // old hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((RadioGroup) _$_findCachedViewById(R.id.radio_group_what_to_show)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int id) {
                View checkedView = group.findViewById(id);
                Intrinsics.checkNotNullExpressionValue(checkedView, "group.findViewById<RadioButton>(id)");
                String contentType = ((RadioButton) checkedView).getTag().toString();
                MaintenancePlanReportFragment.this.getPresenter().setContentType(contentType);
                RadioButton planOnly = (RadioButton) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.radio_button_plan_only);
                Intrinsics.checkNotNullExpressionValue(planOnly, "radio_button_plan_only");
                // Each branch picks one visibility, which is then applied to both the detail label
                // and the detail radio group.
                TextView textDetailLevel;
                int visibility;
                // A plan-only report uses the simplified detail level and hides the detail choice
                if (Intrinsics.areEqual(contentType, planOnly.getTag().toString())) {
                    ReportCreatePresenter reportCreatePresenter = MaintenancePlanReportFragment.this.getPresenter();
                    RadioButton simplified = (RadioButton) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.radio_button_simplified);
                    Intrinsics.checkNotNullExpressionValue(simplified, "radio_button_simplified");
                    // The simplified tag is sent without checking that button, so the detail group
                    // keeps its own check while it is hidden.
                    reportCreatePresenter.setDetailLevel(simplified.getTag().toString());
                    textDetailLevel = (com.jalveria.kcolapp.widgets.TextView) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.text_detail_level);
                    Intrinsics.checkNotNullExpressionValue(textDetailLevel, "text_detail_level");
                    visibility = View.GONE;
                } else {
                    // The detail button still checked from before a plan-only choice applies again.
                    RadioGroup detailLevels = (RadioGroup) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.radio_group_detail_level);
                    // getCheckedRadioButtonId gives the group's current check, and the view found
                    // for that id supplies the tag.
                    View checkedDetail = detailLevels.findViewById(detailLevels.getCheckedRadioButtonId());
                    MaintenancePlanReportFragment.this.getPresenter().setDetailLevel(checkedDetail.getTag().toString());
                    textDetailLevel = (com.jalveria.kcolapp.widgets.TextView) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.text_detail_level);
                    Intrinsics.checkNotNullExpressionValue(textDetailLevel, "text_detail_level");
                    visibility = View.VISIBLE;
                }
                textDetailLevel.setVisibility(visibility);
                RadioGroup detailLevelGroup = (RadioGroup) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.radio_group_detail_level);
                Intrinsics.checkNotNullExpressionValue(detailLevelGroup, "radio_group_detail_level");
                detailLevelGroup.setVisibility(visibility);
            }
        });
        ((RadioGroup) _$_findCachedViewById(R.id.radio_group_detail_level)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int id) {
                ReportCreatePresenter reportCreatePresenter = MaintenancePlanReportFragment.this.getPresenter();
                View checkedView = group.findViewById(id);
                Intrinsics.checkNotNullExpressionValue(checkedView, "group.findViewById<RadioButton>(id)");
                reportCreatePresenter.setDetailLevel(((RadioButton) checkedView).getTag().toString());
            }
        });
        ReportCreatePresenter reportCreatePresenter = this.presenter;
        if (reportCreatePresenter != null) {
            // Makes the portfolio row visible and clickable once portfolios are loaded
            final class OnPortfoliosLoaded extends Lambda implements kotlin.jvm.functions.Function1 {
                OnPortfoliosLoaded() {
                    super(1);
                }

                /**
                 * When the list is empty or the fragment has no view, so that the lookup returns
                 * null, nothing happens and the row keeps the visibility set in its layout.
                 */
                public final void showPortfolios(final List<SelectionViewModel> portfolios) {
                    Intrinsics.checkNotNullParameter(portfolios, "portfolios");
                    if (!portfolios.isEmpty()
                            && (ConstraintLayout) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.layout_portfolios) != null) {
                        ConstraintLayout layoutPortfolios = (ConstraintLayout) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.layout_portfolios);
                        Intrinsics.checkNotNullExpressionValue(layoutPortfolios, "layout_portfolios");
                        layoutPortfolios.setVisibility(View.VISIBLE);
                        ((ConstraintLayout) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.layout_portfolios)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View clicked) {
                                // Copied so that inserting the extra entry below leaves the loaded
                                // list unchanged between clicks.
                                ArrayList<SelectionViewModel> items = new ArrayList<>(portfolios);
                                // The "all equipment" entry is selected when no portfolio is
                                boolean noneSelected = true;
                                for (SelectionViewModel item : items) {
                                    if (item.getSelected()) {
                                        noneSelected = false;
                                        break;
                                    }
                                }
                                String label = "km3OverviewAllEquipment";
                                // Example: portfolios A (not selected) and B (selected) give the
                                // items [all equipment (false), A, B]; with no portfolio selected,
                                // the first entry is true. The same string serves as both values
                                // of the added entry.
                                items.add(0, new SelectionViewModel("km3OverviewAllEquipment", "km3OverviewAllEquipment", noneSelected));
                                com.jalveria.kcolapp.widgets.TextView textName = (com.jalveria.kcolapp.widgets.TextView) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.text_name);
                                SelectionViewModel selected = null;
                                // Searches the loaded list rather than items, so the added entry
                                // is never found. The first selected portfolio supplies the label,
                                // and a null label keeps the all-equipment text.
                                for (SelectionViewModel item : portfolios) {
                                    if (item.getSelected()) {
                                        selected = item;
                                        break;
                                    }
                                }
                                if (selected != null) {
                                    String selectedLabel = selected.getLabel();
                                    if (selectedLabel != null) {
                                        label = selectedLabel;
                                    }
                                }
                                // The name text is refreshed from the current selection each time,
                                // before the dialog opens.
                                textName.setTranslation(label);
                                SingleSelectionDialogFragment dialog = SingleSelectionDialogFragment.Companion.newInstance("km3SelectPortfolio", items);

                                final class OnPortfolioSelected extends Lambda implements kotlin.jvm.functions.Function1 {
                                    OnPortfolioSelected() {
                                        super(1);
                                    }

                                    /**
                                     * Any chosen entry, the added all-equipment one included,
                                     * updates the name text and is passed to the presenter as it
                                     * is.
                                     */
                                    public final void onSelected(SelectionViewModel it) {
                                        Intrinsics.checkNotNullParameter(it, "it");
                                        ((com.jalveria.kcolapp.widgets.TextView) MaintenancePlanReportFragment.this._$_findCachedViewById(R.id.text_name)).setTranslation(it.getLabel());
                                        MaintenancePlanReportFragment.this.getPresenter().selectPortfolio(it);
                                    }

                                    @Override
                                    public Object invoke(Object o) {
                                        onSelected((SelectionViewModel) o);
                                        return Unit.INSTANCE;
                                    }
                                }
                                dialog.setItemSelectedListener(new OnPortfolioSelected());
                                // Shown through the child fragment manager under the tag
                                // dialog-portfolios.
                                dialog.show(MaintenancePlanReportFragment.this.getChildFragmentManager(), "dialog-portfolios");
                            }
                        });
                    }
                }

                @Override
                public Object invoke(Object o) {
                    showPortfolios((List) o);
                    return Unit.INSTANCE;
                }
            }
            // Portfolios are requested before the defaults below are set; the presenter decides
            // when the callback runs.
            reportCreatePresenter.loadPortfolios(new OnPortfoliosLoaded());
            ReportCreatePresenter reportCreatePresenter2 = this.presenter;
            if (reportCreatePresenter2 != null) {
                RadioButton radioButton = (RadioButton) _$_findCachedViewById(R.id.radio_button_planned_and_completed);
                Intrinsics.checkNotNullExpressionValue(radioButton, "radio_button_planned_and_completed");
                // The default content type is the planned-and-completed button's tag, given
                // straight to the presenter. No check changes, so the content-type listener does
                // not run and the detail views keep their layout visibility.
                reportCreatePresenter2.setContentType(radioButton.getTag().toString());
                ReportCreatePresenter reportCreatePresenter3 = this.presenter;
                if (reportCreatePresenter3 != null) {
                    RadioButton radioButton2 = (RadioButton) _$_findCachedViewById(R.id.radio_button_simplified);
                    Intrinsics.checkNotNullExpressionValue(radioButton2, "radio_button_simplified");
                    // The default detail level is the simplified button's tag, sent the same
                    // direct way without checking that button.
                    reportCreatePresenter3.setDetailLevel(radioButton2.getTag().toString());
                } else {
                    // A null presenter at any of these reads throws with the name
                    // createReportPresenter.
                    Intrinsics.throwUninitializedPropertyAccessException("createReportPresenter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("createReportPresenter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("createReportPresenter");
            throw null;
        }
    }

    /**
     * Returns the presenter, or throws with the name createReportPresenter when none was set.
     */
    public final ReportCreatePresenter getPresenter() {
        ReportCreatePresenter reportCreatePresenter = this.presenter;
        if (reportCreatePresenter != null) {
            return reportCreatePresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("createReportPresenter");
        throw null;
    }

    public final void setPresenter(ReportCreatePresenter reportCreatePresenter) {
        // Rejects null, so once set the field can never go back to unset through this method.
        Intrinsics.checkNotNullParameter(reportCreatePresenter, "<set-?>");
        this.presenter = reportCreatePresenter;
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the fragment with no arguments; the caller still has to call setPresenter before
         * the view is created.
         */
        public final MaintenancePlanReportFragment newInstance() {
            return new MaintenancePlanReportFragment();
        }

        private Companion() {
        }
    }
}
