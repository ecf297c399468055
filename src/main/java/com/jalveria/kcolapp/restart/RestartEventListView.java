/*
 * Screen contract for the restart event list. The presenter drives it through loading and empty
 * states, a title, messages, the buildings shown together with the event list, and opening a
 * building's detail. The defaults holder forwards onAttach to the MvpView default.
 */
package com.jalveria.kcolapp.restart;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.MvpView;

import java.util.ArrayList;

public interface RestartEventListView extends MvpView<RestartEventListPresenter> {

    void hideLoadingState();
    void showBuildingDetail(EquipmentListViewModel.Item.Building building);
    void showBuildings(ArrayList<EquipmentListViewModel.Item.Building> buildings, RestartEventListViewModel restartEventList);
    void showEmptyState();
    void showLoadingState();
    void showMessage(String message);
    void showTitle(String title);

    final class RestartEventListViewDefaults {
        public static void onAttach(RestartEventListView restartEventListView) {
            MvpView.MvpViewDefaults.onAttach(restartEventListView);
        }
    }
}
