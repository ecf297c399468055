/*
 * Presenter side of the restart event list: the view calls it when a building is tapped, when an
 * equipment entry is tapped, and on refresh. The defaults holder forwards onAttach to the base
 * Presenter default.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.Presenter;

public interface RestartEventListPresenter extends Presenter {

    void onBuildingSelected(EquipmentListViewModel.Item.Building building);
    void onEquipmentNameSelected(String equipmentName);
    void onRefresh();

    final class RestartEventListPresenterDefaults {
        public static void onAttach(RestartEventListPresenter restartEventListPresenter) {
            Presenter.BasePresenterDefaults.onAttach(restartEventListPresenter);
        }
    }
}
