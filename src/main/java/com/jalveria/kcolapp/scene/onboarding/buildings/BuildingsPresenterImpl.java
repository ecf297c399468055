/*
 * Loads the onboarding equipment list, keeps only its buildings and hands them to the view. start
 * shows loading, tracks an analytics action, then requests the list. The callback hides loading
 * and branches on the Resource subtype. Every view call is guarded by isActive, since the result
 * can arrive after the view has gone.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.equipment.EquipmentListLoader;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BuildingsPresenterImpl implements BuildingsPresenter {
    private final EquipmentListLoader buildingUtils;
    private final BuildingsView view;

    public BuildingsPresenterImpl(EquipmentListLoader buildingUtils, BuildingsView view) {
        this.buildingUtils = buildingUtils;
        this.view = view;
    }

    @Override
    public void start() {
        if (view.isActive()) {
            view.showLoadingState();
        }
        AdobeAnalytics.trackAction("Page Name",
                Collections.singletonMap("e.pageName", "Onboarding equipment page"));
        // The loader is asked for the ONBOARDING screen's list. The callback returns Unit to
        // satisfy the Kotlin function type.
        buildingUtils.loadEquipmentsFor(EquipmentScreen.ONBOARDING, result -> {
            if (view.isActive()) {
                // Loading is hidden before branching, so it also ends for Loading and Error
                // results.
                view.hideLoadingState();
                if (result instanceof Resource.Success) {
                    EquipmentListViewModel equipmentListViewModel =
                            (EquipmentListViewModel) ((Resource.Success) result).getData();
                    // Remove all unwanted equipments
                    List<EquipmentListViewModel.Item.Building> onlyBuildings = new ArrayList<>();
                    for (Object item : equipmentListViewModel.getItems()) {
                        if (item instanceof EquipmentListViewModel.Item.Building) {
                            onlyBuildings.add((EquipmentListViewModel.Item.Building) item);
                        }
                    }
                    // The model's own item list is cleared and refilled from the separate copy, so
                    // the view receives the same object holding only buildings. For example, items
                    // [Building A, other, Building B] end as [A, B].
                    equipmentListViewModel.getItems().clear();
                    equipmentListViewModel.getItems().addAll(onlyBuildings);
                    view.showBuildings(equipmentListViewModel);
                } else if (result instanceof Resource.Loading) {
                    view.showEmptyState();
                } else if (result instanceof Resource.Error) {
                    view.showError(((Resource.Error) result).getMessage());
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void stop() {
        BuildingsPresenter.DefaultImpls.stop(this);
    }
}
