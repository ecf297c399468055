/*
 * Shows the onboarding list of buildings in a RecyclerView. Once the view is created it starts the
 * presenter, which calls back to show or hide loading, show buildings or report an error. Loading
 * and error display go to the hosting activity when it implements LoadingView or DialogHost, and
 * are dropped otherwise. Looked-up views are cached until the view is destroyed.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.DialogHost;
import com.jalveria.kcolapp.scene.LoadingView;

import java.util.HashMap;

public final class BuildingsFragment extends BaseFragment<BuildingsPresenter> implements BuildingsView {
    public static final Factory Factory = new Factory();
    /**
     * Must be set through setPresenter before onViewCreated, where start is called on it.
     */
    public BuildingsPresenter presenter;
    private HashMap<Integer, View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_buildings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting here, after inflation, lets the presenter's callbacks find the RecyclerView in
        // the layout.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Caches view lookups until the view is destroyed.
    @Override
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Returns null without caching anything when there is no view.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Forwarded only when the activity implements LoadingView, otherwise a no-op; hideLoadingState
     * follows the same rule.
     */
    @Override
    public void showLoadingState() {
        LoadingView loadingHost = getLoadingHost();
        if (loadingHost != null) {
            loadingHost.showLoadingState();
        }
    }

    @Override
    public void hideLoadingState() {
        LoadingView loadingHost = getLoadingHost();
        if (loadingHost != null) {
            loadingHost.hideLoadingState();
        }
    }

    /**
     * Left empty, so the presenter's Loading result changes nothing on screen.
     */
    @Override
    public void showEmptyState() {

    }

    /**
     * Each call installs a fresh layout manager and a new adapter built from the given model,
     * replacing whatever the list showed before.
     */
    @Override
    public void showBuildings(EquipmentListViewModel equipmentListViewModel) {
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerview_buildings))
                .setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerview_buildings))
                .setAdapter(new EquipmentListAdapter(equipmentListViewModel));
    }

    /**
     * Shows an error dialog on the hosting activity with the message appended; skipped when the
     * activity is not a DialogHost.
     */
    @Override
    public void showError(String message) {
        DialogHost messageHost = getMessageHost();
        if (messageHost != null) {
            messageHost.showDialog("Error", "Something went wrong: " + message, "", "", true, R.drawable.ic_error);
        }
    }

    private DialogHost getMessageHost() {
        FragmentActivity activity = getActivity();
        return activity instanceof DialogHost ? (DialogHost) activity : null;
    }

    private LoadingView getLoadingHost() {
        FragmentActivity activity = getActivity();
        return activity instanceof LoadingView ? (LoadingView) activity : null;
    }

    public final void setPresenter(BuildingsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Creates fragments with no presenter; callers still need setPresenter before the view is
     * created.
     */
    public static final class Factory {
        private Factory() {}

        public final BuildingsFragment create() {
            return new BuildingsFragment();
        }
    }
}
