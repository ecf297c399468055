/*
 * Screen where the user picks which kind of report to create. It implements SelectReportView, so
 * its presenter can show or hide the list-of-work and maintenance-report sections, raise an error
 * dialog, or open CreateReportActivity. onViewCreated wires the back, search and two report-type
 * buttons. It then either passes a type given in the "create-report-type" argument straight to
 * selectReportType, or calls start so that permissions decide which sections appear.
 * CreateReportActivity is started for a result, and an OK result finishes the host activity with
 * OK as well.
 */
package com.jalveria.kcolapp.scene.reports.create.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.reports.ReportType;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.reports.create.CreateReportActivity;
import com.jalveria.kcolapp.scene.search.SearchActivity;
import com.jalveria.kcolapp.widgets.ErrorDialogFragment;

import java.util.HashMap;

public final class SelectReportFragment extends BaseFragment<SelectReportPresenter> implements SelectReportView {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final SelectReportFragment newInstance() {
            return new SelectReportFragment();
        }
    }

    /**
     * Set from outside. onViewCreated calls it directly, so it must be assigned before the view is
     * created.
     */
    public SelectReportPresenter presenter;

    private HashMap<Integer, View> viewCache;

    public final SelectReportPresenter getPresenter() {
        return presenter;
    }

    public final void setPresenter(SelectReportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Lazily builds the id map, fills it on first lookup, and returns null when there is no root
     * view.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_report, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The start-side button acts like the system back action on the host activity and does
        // nothing while the fragment is detached.
        _$_findCachedViewById(R.id.button_action_start).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        // The end-side button opens search, but only while a context is available.
        _$_findCachedViewById(R.id.button_action_end).setOnClickListener(v -> {
            Context context = getContext();
            if (context != null) {
                SearchActivity.Companion.launch(context);
            }
        });

        // The type travels as its enum constant name, and the presenter parses it back with
        // valueOf.
        _$_findCachedViewById(R.id.button_list_of_work).setOnClickListener(v ->
                getPresenter().selectReportType(ReportType.LIST_OF_WORK.name()));

        _$_findCachedViewById(R.id.button_maintenance_report).setOnClickListener(v ->
                getPresenter().selectReportType(ReportType.MAINTENANCE_PLAN.name()));

        // When a type is preset, the early return skips start, so section visibility is not set
        // from permissions on that path.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String typeName = arguments.getString("create-report-type");
            if (typeName != null) {
                presenter.selectReportType(typeName);
                return;
            }
        }
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one used in showCreateReport. Any other code, or a cancelled
        // result, is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    @Override
    public void showError(String message) {
        // Both sections are hidden before the dialog appears, so no report choice is left on
        // screen behind the error. The message is passed unchanged as the dialog body.
        hideAllLayouts();
        ErrorDialogFragment.factory.createWithBody(message).show(getChildFragmentManager(), "dialog-error");
    }

    @Override
    public void hideMaintenanceReport() {
        _$_findCachedViewById(R.id.layout_maintenance_report).setVisibility(View.GONE);
    }

    @Override
    public void hideAllLayouts() {
        _$_findCachedViewById(R.id.layout_list_of_work).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.layout_maintenance_report).setVisibility(View.GONE);
    }

    @Override
    public void hideListOfWork() {
        _$_findCachedViewById(R.id.layout_list_of_work).setVisibility(View.GONE);
    }

    @Override
    public void showListOfWork() {
        _$_findCachedViewById(R.id.layout_list_of_work).setVisibility(View.VISIBLE);
    }

    @Override
    public void showCreateReport(ReportType type) {
        // With no context, nothing is launched and no feedback is given.
        if (getContext() != null) {

            Intent intent = new Intent(getContext(), CreateReportActivity.class);
            intent.putExtra("create-report-type", type.name());

            Bundle arguments = getArguments();
            // putExtras replaces keys already present, so a "create-report-type" value in the
            // arguments takes the place of the name put just above.
            if (arguments != null) {
                intent.putExtras(arguments);
            }

            // The result comes back to onActivityResult with this request code.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void showMaintenanceReport() {
        _$_findCachedViewById(R.id.layout_maintenance_report).setVisibility(View.VISIBLE);
    }

}
