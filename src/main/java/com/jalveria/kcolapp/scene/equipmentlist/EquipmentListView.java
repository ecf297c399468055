/*
 * The view contract that the presenter calls and the fragment implements: listing, the empty
 * state, loading visibility, navigation to building, equipment and repair screens, and dialogs.
 * showEquipments carries everything the fragment needs to rebuild its list, including the screen,
 * which decides how filter taps are routed.
 */
package com.jalveria.kcolapp.scene.equipmentlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;
import com.jalveria.kcolapp.scene.MvpView;

import java.util.List;

public interface EquipmentListView extends MvpView<EquipmentListPresenter> {
  void hideLoadingState();

  boolean isListVisible();

  void navigateToBuildingDetails(@NonNull final EquipmentListViewModel.Item.Building building);

  void navigateToEquipmentDetails(@NonNull final EquipmentListViewModel.Equipment equipment);

  void navigateToRepair(@NonNull final EquipmentListViewModel.Equipment equipment);

  void showEmptyState();

  /**
   * The screen parameter is named intent; selectedFilterKey may be null when no filter is chosen.
   */
  void showEquipments(@NonNull final EquipmentListViewModel equipmentsList,
      @NonNull final EquipmentScreen intent, @NonNull final PermissionsViewModel permissions,
      @NonNull final List<FilterItemViewModel> portfolios,
      @Nullable final String selectedFilterKey);

  void showErrorMessage(@NonNull final String message);

  void showLoadingState();

  void showSuccessDialog(@NonNull final String title, @NonNull final String description);
}
