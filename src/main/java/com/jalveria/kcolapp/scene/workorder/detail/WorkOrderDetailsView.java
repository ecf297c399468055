package com.jalveria.kcolapp.scene.workorder.detail;

import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.scene.MvpView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface WorkOrderDetailsView extends MvpView<WorkOrderDetailsPresenter> {

    /**
     * Displays the work order passed in workOrderViewModel.
     *
     * @param workOrderViewModel WorkOrder to display.
     */
    void updateWorkOrder(WorkOrderViewModel workOrderViewModel);

    /**
     * Displays an error signaling that the details could not be loaded.
     *
     * @param workOrderViewModel WorkOrder to return to the view including internal data
     */
    void setError(WorkOrderViewModel workOrderViewModel);

    /** The defaults the row view falls back to: those of every MvpView. */
    final class ViewDefaults {
        private ViewDefaults() {
        }

        public static void logout(WorkOrderDetailsView view) {
            MvpView.MvpViewDefaults.logout(view);
        }
    }
}
