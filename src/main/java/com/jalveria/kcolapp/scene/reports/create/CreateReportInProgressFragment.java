/*
 * Shows the layout that tells the user a report is being generated, with one OK button that hands
 * control back to the presenter's reset. The presenter arrives through the public field or
 * setCreateReportPresenter, and it has to be set before the button is tapped because the click
 * handler calls it directly. Views are looked up through a per-fragment id map that fills lazily
 * once the view exists and is emptied in onDestroyView, so a rebuilt layout is searched afresh.
 */
package com.jalveria.kcolapp.scene.reports.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalveria.kcolapp.R;

import java.util.HashMap;

public final class CreateReportInProgressFragment extends Fragment {

    public ReportCreatePresenter createReportPresenter;

    private HashMap<Integer, View> viewCache;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final CreateReportInProgressFragment newInstance() {
            return new CreateReportInProgressFragment();
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the cached view for the id, or searches under the fragment's root and stores what it
     * finds. It returns null while no root view exists. A search that finds nothing stores null,
     * so the next call for that id searches again.
     */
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
        return inflater.inflate(R.layout.fragment_report_is_being_generated, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops references to the destroyed layout's views, so a later onCreateView
        // does not get old views back from the map.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup assumes the inflated layout contains button_ok; reset is the presenter's
        // route for closing the flow.
        _$_findCachedViewById(R.id.button_ok).setOnClickListener(v -> getCreateReportPresenter().reset());
    }

    public final ReportCreatePresenter getCreateReportPresenter() {
        return createReportPresenter;
    }

    public final void setCreateReportPresenter(ReportCreatePresenter createReportPresenter) {
        this.createReportPresenter = createReportPresenter;
    }
}
