/*
 * Fragment screen that lists restart events grouped by building and hands every user action to a
 * RestartEventListPresenter, which calls back into the view methods here. The presenter must be
 * assigned through setPresenter before onStart, where it is started and the toolbar gets a close
 * action that acts like the back button. The presenter then switches between loading, empty and
 * list states or asks for navigation, which goes through the injected Navigator with a Bundle
 * holding an equipment number or a JSON-encoded building. View lookups go through a per-fragment
 * id cache that onDestroyView empties.
 */
package com.jalveria.kcolapp.restart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.Navigator;
import com.jalveria.kcolapp.scene.ScreenId;
import com.jalveria.kcolapp.scene.ToolbarAction;
import com.jalveria.kcolapp.scene.ToolbarConfiguration;
import com.jalveria.kcolapp.widgets.ErrorDialogFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RestartListFragment
        extends BaseFragment<RestartEventListPresenter>
        implements RestartEventListView {

    /**
     * Used both to set the toolbar and to open detail screens; fixed at construction.
     */
    private final Navigator navigationController;

    public RestartListFragment(@NotNull Navigator navigationController) {
        this.navigationController = navigationController;
    }

    /** The same as factory.create(navigationController). */
    public static RestartListFragment newInstance(@NotNull Navigator navigationController) {
        return factory.create(navigationController);
    }


    public static final Factory factory = new Factory(null);

    /**
     * The constructor that takes a marker ignores it and only delegates to the private one, so the
     * shared instance is built by passing null.
     */
    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final RestartListFragment create(@NotNull Navigator navigationController) {
            // A null navigator fails here with an exception naming the parameter, before any
            // fragment is created.
            Intrinsics.checkNotNullParameter(navigationController, "navigationController");
            return new RestartListFragment(navigationController);
        }
    }

    /**
     * Left null until setPresenter runs; read it through getPresenter so a missing assignment
     * fails with a named error instead of a bare NullPointerException.
     */
    @NotNull
    public RestartEventListPresenter presenter;

    @NotNull
    public final RestartEventListPresenter getPresenter() {
        RestartEventListPresenter restartEventListPresenter = this.presenter;
        if (restartEventListPresenter != null) {
            return restartEventListPresenter;
        }
        // The helper always throws, so the following throw is never reached; it only ends the
        // method for the compiler.
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    public final void setPresenter(@NotNull RestartEventListPresenter restart) {
        Intrinsics.checkNotNullParameter(restart, "<set-?>");
        this.presenter = restart;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_restart_list, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so a later view hierarchy never gets views cached from the destroyed one.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is started before the toolbar is set, so it may already call view methods
        // at this point.
        getPresenter().start();
        final class BackClickListener extends Lambda implements Function1 {
            BackClickListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull View it1) {
                Intrinsics.checkNotNullParameter(it1, "it");
                // getActivity is null once the fragment is detached; the click is then ignored.
                ComponentActivity activity = RestartListFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }

        // Rebuilt on every onStart, so the close action is restored after the screen returns to
        // the foreground.
        navigationController.setToolbar(new ToolbarConfiguration("km3EquipmentNotifications", null, null, null, null, new ToolbarAction(R.drawable.ic_close_blue, new BackClickListener()), false, false, false, false, false, 1566, null));
    }


    /**
     * Each call creates a new adapter and layout manager, replacing any list shown before.
     */
    @Override
    public void showBuildings(@NotNull ArrayList<EquipmentListViewModel.Item.Building> buildingList, @NotNull RestartEventListViewModel eventList) {
        Intrinsics.checkNotNullParameter(buildingList, "buildingList");
        Intrinsics.checkNotNullParameter(eventList, "eventList");
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerview");
        final class QueryListener extends Lambda implements Function1 {
            QueryListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull String it1) {
                Intrinsics.checkNotNullParameter(it1, "it");
                // Text from the adapter is passed on unchanged to the presenter as a selected
                // equipment name.
                getPresenter().onEquipmentNameSelected(it1);
            }
        }
        final class BuildingClickListener extends Lambda implements Function1 {
            BuildingClickListener() {
                super(1);
            }

            public final void onBuildingSelected(@NotNull EquipmentListViewModel.Item.Building it) {
                Intrinsics.checkNotNullParameter(it, "it");
                getPresenter().onBuildingSelected(it);
            }

            @Override
            public Object invoke(Object o) {
                onBuildingSelected((EquipmentListViewModel.Item.Building) o);
                return Unit.INSTANCE;
            }
        }

        // Building taps and name queries from the adapter both end in presenter calls through
        // these two callbacks.
        recyclerView.setAdapter(new RestartEventBuildingAdapter(eventList, buildingList, new BuildingClickListener(), new QueryListener(), ServiceLocator.getContentRepository()));
        RecyclerView recyclerview = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
        Intrinsics.checkNotNullExpressionValue(recyclerview, "recyclerview");
        // getContext can be null if the fragment is detached; the layout manager gets whatever it
        // returns.
        Context context = getContext();
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public void showLoadingState() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerview");
        // GONE rather than INVISIBLE, so the loading indicator gets the space the list used.
        recyclerView.setVisibility(View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.loading_indicator_all_equipments);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "loading_indicator_all_equipments");
        relativeLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideLoadingState() {
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.loading_indicator_all_equipments);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "loading_indicator_all_equipments");
        relativeLayout.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerview");
        recyclerView.setVisibility(View.VISIBLE);
        // Reverse of showLoadingState; afterwards the presenter is also asked to refresh, so every
        // end of loading triggers onRefresh.
        RestartEventListPresenter restartEventListPresenter = this.presenter;

        if (restartEventListPresenter != null) {
            restartEventListPresenter.onRefresh();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }


    @Override
    public void showEmptyState() {
        ConstraintLayout emptyLayout = (ConstraintLayout) _$_findCachedViewById(R.id.empty_event_list);
        Intrinsics.checkNotNullExpressionValue(emptyLayout, "empty_event_list");
        // Only the empty layout is shown; the list's visibility is not changed here.
        emptyLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void showTitle(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ConstraintLayout emptyLayout = (ConstraintLayout) _$_findCachedViewById(R.id.empty_event_list);
        Intrinsics.checkNotNullExpressionValue(emptyLayout, "empty_event_list");
        emptyLayout.setVisibility(View.VISIBLE);
        // The message is shown in an error dialog on top of the empty layout, added to the child
        // fragment manager under the tag dialog-error.
        ErrorDialogFragment.factory.createWithBody(message).show(getChildFragmentManager(), "dialog-error");
    }


    @Override
    public void showMessage(@NotNull String equipmentNumber) {
        Intrinsics.checkNotNullParameter(equipmentNumber, "equipmentNumber");
        Navigator navigator = this.navigationController;
        ScreenId screenId = ScreenId.EQUIPMENT_DETAILS;
        Bundle bundle = new Bundle();
        // The details screen receives the equipment number under the key equipment-id.
        bundle.putString("equipment-id", equipmentNumber);
        navigator.navigateWithBundle(screenId, bundle);
    }


    @Override
    public void showBuildingDetail(@NotNull EquipmentListViewModel.Item.Building building) {
        Intrinsics.checkNotNullParameter(building, "building");
        Navigator navigator = this.navigationController;
        ScreenId screenId = ScreenId.BUILDING_DETAILS;
        Bundle bundle = new Bundle();
        // The building is passed to the details screen as JSON
        bundle.putString("building-details", new Gson().toJson(building));
        navigator.navigateWithBundle(screenId, bundle);
    }


    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Caches view lookups by id until the view is destroyed
    @Override
    public View _$_findCachedViewById(int id) {
        // Created lazily on first lookup, so a fragment that never looks up a view never allocates
        // it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            // Without a root view, nothing is cached and null is returned, so a later call after
            // the view exists looks the id up again.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A null result from findViewById is stored too, but it counts as a miss on the next
            // call and is looked up again.
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Maps a view id to its View; it is only filled and read through _$_findCachedViewById.
     */
    private HashMap viewCache;
}
