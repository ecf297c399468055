package com.jalveria.kcolapp.scene.equipmentdetails;

import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.scene.MvpView;

import java.util.List;

/**
 * View of the equipment details screen, driven by
 * {@link EquipmentDetailsPresenterImpl}
 */
public interface EquipmentDetailsView extends MvpView<EquipmentDetailsPresenter> {

    /**
     * Opens the repair request for the equipment
     */
    void navigateToRepair(EquipmentDetailsViewModel equipmentDetails);

    /**
     * Shows the sent service request dialog
     */
    void showRequestSentDialog(String first, String second);

    /**
     * Notifies the UI that the equipment details have been loaded
     * and can be drawn.
     *
     * @param equipment The equipment to display
     */
    void showEquipment(EquipmentDetailsViewModel equipment);

    /**
     * Called after loading fails or returns unusable data
     */
    void showErrorState();

    /**
     * Called when loading finishes.
     */
    void hideLoadingState();

    /**
     * Called whenever a loading state starts
     */
    void showLoadingState();

    /**
     * Called when there is no equipment to show
     */
    void showEmptyState();

    /**
     * Shows the work orders attached to the equipment
     *
     * @param workOrders The work orders attached to the equipment
     */
    void showWorkOrders(List<? extends WorkOrderViewModel> workOrders);

}
