/*
 * Callbacks the onboarding buildings presenter uses for the loading, empty, error and
 * list-of-buildings states.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.scene.MvpView;

public interface BuildingsView extends MvpView<BuildingsPresenter> {

    void showLoadingState();

    void hideLoadingState();

    void showEmptyState();

    void showBuildings(EquipmentListViewModel equipmentListViewModel);

    void showError(String message);

}
