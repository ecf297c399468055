/*
 * The presenter contract the equipment list fragment drives. It receives selections, the equipment
 * numbers from the fragment arguments and the result of a repair, and it answers the three flag
 * queries the fragment passes to its adapter. The helper hands binding to the shared presenter
 * defaults.
 */
package com.jalveria.kcolapp.scene.equipmentlist;

import androidx.annotation.NonNull;

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;
import com.jalveria.kcolapp.scene.Presenter;

import java.util.ArrayList;
import java.util.List;

public interface EquipmentListPresenter extends Presenter {
  void onBuildingSelected(EquipmentListViewModel.Item.Building building);

  void onEquipmentSelected(EquipmentListViewModel.Equipment equipment);

  void onFilteredEquipmentNumbers(@NonNull final ArrayList<String> equipmentNumbers);

  void onFilterSelected(@NonNull final FilterItemViewModel filterModel);

  /**
   * Called instead of onFilterSelected on the three 24/7 overview screens, with the id of the
   * tapped filter item.
   */
  void onPortfolioSelected(@NonNull final String portfolioId);

  void onRepairReturned();

  void showAllEquipmentDefaultState();

  /**
   * Unlike onFilteredEquipmentNumbers, this takes any List rather than an ArrayList.
   */
  void setEquipmentNumbersFilter(@NonNull final List<String> equipmentNumbers);

  @NonNull
  EquipmentScreen getScreen();

  boolean canFilterOngoingWorkOrders();

  boolean canFilterOutOfOperation();

  boolean canFilterActionNeeded();

  final class EquipmentListPresenterHelper {
    /**
     * Forwards to Presenter.BasePresenterDefaults.bindPresenter.
     */
    public static void bindBase(@NonNull final EquipmentListPresenter presenter) {
      Presenter.BasePresenterDefaults.bindPresenter(presenter);
    }
  }
}
