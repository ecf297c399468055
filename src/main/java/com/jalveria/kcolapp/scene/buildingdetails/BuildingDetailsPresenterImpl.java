/*
 * Presents one building by pushing its fields to the view; start does nothing and stop uses the
 * interface's default.
 */
package com.jalveria.kcolapp.scene.buildingdetails;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;

public final class BuildingDetailsPresenterImpl implements BuildingDetailsPresenter {
    private final BuildingDetailsView view;

    public BuildingDetailsPresenterImpl(BuildingDetailsView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void presentBuilding(EquipmentListViewModel.Item.Building buildingDetails) {
        // Skipped when the view is inactive. The name feeds the title, the header and the list,
        // while the id goes only to the list.
        if (view.isActive()) {
            view.setTitle(buildingDetails.getName());
            view.showAddress(buildingDetails.getAddress());
            view.showHeader(buildingDetails.getName());
            view.showBuildingList(buildingDetails.getName(), buildingDetails.getId());
        }
    }

    @Override
    public void stop() {
        BuildingDetailsPresenter.DefaultImpls.stop(this);
    }
}
