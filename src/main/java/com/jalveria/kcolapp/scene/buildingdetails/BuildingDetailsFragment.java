/*
 * Shows one building's details screen. It reads a building passed as JSON in its arguments and
 * hands it to the presenter. The presenter then calls back to set the toolbar title, show the
 * address, and add an equipment header and an equipment list as child fragments. The fragment is
 * passed as the mediator into both child presenters, so a filtering request from one child is
 * relayed through it to the other child's presenter. Looked-up views are cached in a map that is
 * cleared when the view is destroyed.
 */
package com.jalveria.kcolapp.scene.buildingdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.Navigator;
import com.jalveria.kcolapp.scene.ToolbarConfiguration;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentFilterPresenter;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListFragment;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentListPresenter;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen;
import com.jalveria.kcolapp.scene.overview.HeaderToListMediator;
import com.jalveria.kcolapp.scene.overview.ListToOverviewMediator;
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderContract;
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderFragment;
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderPresenter;

import java.util.HashMap;
import java.util.List;

public final class BuildingDetailsFragment extends BaseFragment<BuildingDetailsPresenter> implements
        BuildingDetailsView, HeaderToListMediator, ListToOverviewMediator {

    /**
     * Shared factory instance; newInstance delegates to it.
     */
    public static final Factory Factory = new Factory();
    /**
     * Set through setPresenter. It is dereferenced in onViewCreated whenever a building is
     * decoded, so it has to be assigned before then.
     */
    public BuildingDetailsPresenter presenter;
    /**
     * Created on the first cached lookup and emptied in onDestroyView, so entries never outlive
     * the view hierarchy they were found in.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Used to set the toolbar, and handed on to the equipment list fragment this fragment creates.
     */
    private final Navigator navigationController;

    public BuildingDetailsFragment(Navigator navigationController) {
        super();
        this.navigationController = navigationController;
    }

    /**
     * Returns null when the header container is empty or holds a fragment of another type; callers
     * treat that as nothing to relay.
     */
    private EquipmentHeaderFragment getHeaderFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.headerFragmentContainer);
        return fragment instanceof EquipmentHeaderFragment ? (EquipmentHeaderFragment) fragment : null;
    }

    private EquipmentListFragment findEquipmentListFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.listFragmentContainer);
        return fragment instanceof EquipmentListFragment ? (EquipmentListFragment) fragment : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_building_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gson gson = new Gson();
        Bundle arguments = getArguments();
        // Stays the empty string when there are no arguments or no "building-details" entry. Gson
        // returns null for empty input, so the presenter is then not called and the screen is left
        // unfilled.
        String detailsArgs = "";
        if (arguments != null) {
            String string = arguments.getString("building-details", "");
            if (string != null) {
                detailsArgs = string;
            }
        }
        // Decodes through BuildingTypeToken, so Gson builds the nested Building type directly.
        EquipmentListViewModel.Item.Building buildingDetails =
                (EquipmentListViewModel.Item.Building) gson.fromJson(detailsArgs, new BuildingTypeToken().getType());
        if (buildingDetails != null) {
            presenter.presentBuilding(buildingDetails);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void setTitle(String title) {
        // Only the title comes from the caller; the other positional toolbar settings are fixed
        // for this screen.
        navigationController.setToolbar(new ToolbarConfiguration(null, title, null, null, null, null, true, false,
                false, false, false, 1981, null));
    }

    @Override
    public void showHeader(String buildingName) {
        // Adds the header only when its container is empty, so presenting the building again does
        // not stack a second header in the same container.
        if (getChildFragmentManager().findFragmentById(R.id.headerFragmentContainer) == null) {
            EquipmentHeaderFragment headerFragment = new EquipmentHeaderFragment();
            // The header presenter receives this fragment as its mediator and the header fragment
            // as its view.
            headerFragment.setPresenter(new EquipmentHeaderPresenter(
                    ServiceLocator.instance.getSearchRepository(),
                    ServiceLocator.getWorkOrdersRepository(),
                    ServiceLocator.instance.getProfileRepository(),
                    ServiceLocator.instance.getEquipmentRepository(),
                    ServiceLocator.instance.getLocationRepository(),
                    buildingName,
                    this,
                    headerFragment));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.headerFragmentContainer, headerFragment);
            transaction.commit();
        }
    }

    @Override
    public void showBuildingList(String buildingName, String buildingId) {
        // Uses the same guard as the header: the list fragment is created and added only into an
        // empty container.
        if (getChildFragmentManager().findFragmentById(R.id.listFragmentContainer) == null) {
            EquipmentListFragment listFragment = EquipmentListFragment.newInstance(navigationController);
            // The list presenter is told it runs on the building-details screen and is scoped by
            // both the building name and the building id.
            listFragment.setPresenter(new EquipmentFilterPresenter(
                    ServiceLocator.instance.getEquipmentListLoader(),
                    EquipmentScreen.BUILDING_DETAILS,
                    ServiceLocator.instance.getProfileRepository(),
                    ServiceLocator.instance.getPortfoliosRepository(),
                    ServiceLocator.getContentRepository(),
                    buildingName,
                    buildingId,
                    this,
                    listFragment));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.listFragmentContainer, listFragment);
            transaction.commit();
        }
    }

    @Override
    public void showAddress(String address) {
        // The address must be non-null. An empty string hides the label with GONE, so it takes no
        // space; any other text shows it.
        if (address.length() > 0) {
            ((TextView) _$_findCachedViewById(R.id.building_address_tv)).setVisibility(View.VISIBLE);
            ((TextView) _$_findCachedViewById(R.id.building_address_tv)).setText(address);
        } else {
            ((TextView) _$_findCachedViewById(R.id.building_address_tv)).setVisibility(View.GONE);
        }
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
            // Before the view exists, or after it is destroyed, the lookup returns null and caches
            // nothing.
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result from findViewById is stored too, but get then returns null again, so
            // that id is looked up afresh on the next call.
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Relays from the list side to the header by telling the header presenter to hide its
     * filtering. It does nothing if the header or its presenter is absent.
     */
    @Override
    public void connectFilterToOverview() {
        EquipmentHeaderFragment headerFragment = getHeaderFragment();
        if (headerFragment != null) {
            EquipmentHeaderContract.Presenter headerPresenter = headerFragment.getPresenter();
            if (headerPresenter != null) {
                headerPresenter.hideFiltering();
            }
        }
    }

    /**
     * Narrows the list to the given equipment ids through the list presenter. It is silently
     * skipped if the list fragment or its presenter is not there yet.
     */
    @Override
    public void filterAllEquipment(List<String> equipmentIds) {
        EquipmentListFragment listFragment = findEquipmentListFragment();
        if (listFragment != null) {
            EquipmentListPresenter listPresenter = listFragment.getPresenter();
            if (listPresenter != null) {
                listPresenter.setEquipmentNumbersFilter(equipmentIds);
            }
        }
    }

    /**
     * Returns the list presenter to its default unfiltered state, with the same silent skip when
     * the list is absent.
     */
    @Override
    public void showAllEquipment() {
        EquipmentListFragment listFragment = findEquipmentListFragment();
        if (listFragment != null) {
            EquipmentListPresenter listPresenter = listFragment.getPresenter();
            if (listPresenter != null) {
                listPresenter.showAllEquipmentDefaultState();
            }
        }
    }

    public final void setPresenter(BuildingDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    public static BuildingDetailsFragment newInstance(Navigator navigationController) {
        return Factory.create(navigationController);
    }

    /**
     * The private constructor limits instances to the static Factory field.
     */
    public static final class Factory {
        private Factory() {}

        public final BuildingDetailsFragment create(Navigator navigationController) {
            return new BuildingDetailsFragment(navigationController);
        }
    }
}
