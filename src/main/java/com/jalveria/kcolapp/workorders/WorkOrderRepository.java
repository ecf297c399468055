/*
 * Declares how callers load work-order lists, a cached list and one work order's details; the
 * loads report through a Resource callback, while getCachedWorkOrders returns a list directly. It
 * also inherits the LogoutHandler contract.
 */
package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderGroupType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface WorkOrderRepository extends LogoutHandler {

    void loadWorkOrders(
        String id,
        WorkOrderGroupType workOrderGroupType,
        Function1<? super Resource<List<WorkOrderViewModel>>, Unit> callback);

    void loadWorkOrdersByGroup(
        WorkOrderGroupType workOrderGroupType,
        Function1<? super Resource<List<WorkOrderViewModel>>, Unit> callback);

    /**
     * Returns synchronously rather than through a callback, unlike every other method here.
     */
    List<WorkOrderViewModel> getCachedWorkOrders(WorkOrderGroupType workOrderGroupType);

    void loadWorkOrderDetails(
        String id,
        Function1<? super Resource<WorkOrderDetailsViewModel>, Unit> callback);

}
