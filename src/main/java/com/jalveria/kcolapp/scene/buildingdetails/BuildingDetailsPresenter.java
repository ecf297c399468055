/*
 * Presenter contract for the building details screen. It adds presentBuilding, and DefaultImpls
 * gives a stop that defers to the shared Presenter defaults.
 */
package com.jalveria.kcolapp.scene.buildingdetails;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.Presenter;

public interface BuildingDetailsPresenter extends Presenter {

    void presentBuilding(EquipmentListViewModel.Item.Building buildingDetails);

    final class DefaultImpls {
        public static void stop(BuildingDetailsPresenter presenter) {
            Presenter.BasePresenterDefaults.stop(presenter);
        }
    }
}
