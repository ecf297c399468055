package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.work_orders.ServiceNeedCodes;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;

import f.b0;
import f.j0.c.l;

/**
 * Backend calls for work orders. Nothing is returned; each outcome is passed to the callback as a
 * Resource.
 */
public interface WorkOrderApiService {


    public void getWorkOrderDetail(
        String id,
        l<? super Resource<WorkOrderDetailDataModel>, b0> callback);

    public void getServiceNeedCodes(
        l<? super Resource<ServiceNeedCodes>, b0> callback);

    public void getExtendedWorkOrders(
        String group,
        l<? super Resource<WorkOrdersExtendedDataModel>, b0> callback);

}
