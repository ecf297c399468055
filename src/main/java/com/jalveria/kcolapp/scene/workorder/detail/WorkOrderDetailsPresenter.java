package com.jalveria.kcolapp.scene.workorder.detail;

import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.scene.Presenter;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface WorkOrderDetailsPresenter extends Presenter {

    /**
     * Loads all the details for an order and notifies the view to display them.
     *
     * @param workOrderViewModel Order to load details for
     */
    void loadWorkOrder(WorkOrderViewModel workOrderViewModel);
}
