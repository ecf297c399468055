/*
 * Contract for fetching work-order detail, service-need codes and extended work-order lists; each
 * method returns at once and reports its outcome later through the callback as a Resource.
 */
package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.work_orders.ServiceNeedCodes;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface WorkOrderApiService {


    public void getWorkOrderDetail(
        String id,
        Function1<? super Resource<WorkOrderDetailDataModel>, Unit> callback);

    public void getServiceNeedCodes(
        Function1<? super Resource<ServiceNeedCodes>, Unit> callback);

    /**
     * In the client shown, group is passed straight to the API's work-order list request.
     */
    public void getExtendedWorkOrders(
        String group,
        Function1<? super Resource<WorkOrdersExtendedDataModel>, Unit> callback);

}
