package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderGroupType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;

import f.b0;
import f.j0.c.l;

import java.util.List;

/**
 * Work order access for screens. The load methods return nothing and pass their results to the
 * callback wrapped in a Resource.
 */
public interface WorkOrderRepository extends LogoutHandler {

    void loadWorkOrders(
        String id,
        WorkOrderGroupType workOrderGroupType,
        l<? super Resource<List<WorkOrderViewModel>>, b0> callback);

    void loadWorkOrdersByGroup(
        WorkOrderGroupType workOrderGroupType,
        l<? super Resource<List<WorkOrderViewModel>>, b0> callback);

    /**
     * Returns its result directly, with no callback, unlike the load methods.
     */
    List<WorkOrderViewModel> getCachedWorkOrders(WorkOrderGroupType workOrderGroupType);

    void loadWorkOrderDetails(
        String id,
        l<? super Resource<WorkOrderDetailsViewModel>, b0> callback);

}
