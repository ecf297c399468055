package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.work_orders.ServiceNeedCodes;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;

import f.b0;
import f.j0.c.l;

import j.b_2;
import j.d_2;
import j.r;

/**
 * Each call wraps the backend outcome in a Resource and passes it to the callback. Error responses
 * go to errorService first.
 */
public final class WorkOrderApiClient
    implements WorkOrderApiService {
    /**
     * When handleError returns true for a response, this class does not invoke the callback for
     * that response.
     */
    private final RetryErrorHandler errorService;

    @Override
    public void getWorkOrderDetail(String id, final l<? super Resource<WorkOrderDetailDataModel>, b0> callback) {
        ApiClient.Companion.getApiInterface().getWorkOrderDetail(id).c0(new d_2<WorkOrderDetailDataModel>() {
            @Override
            public void a(b_2<WorkOrderDetailDataModel> call, r<WorkOrderDetailDataModel> response) {
                if (!response.e()) {
                    b_2<WorkOrderDetailDataModel> clonedCall = call.clone();
                    // handleError receives a FailedCall built from a clone of the call plus this
                    // same callback object. The original call is not passed.
                    if (!errorService.handleError(response, new FailedCall<>(clonedCall, this))) {
                        l listener = callback;
                        String message = response.f();
                        listener.invoke(new Resource.Error<>(message));
                    }

                } else {
                    WorkOrderDetailDataModel model = response.a();
                    if (model != null) {
                        l listener = callback;
                        listener.invoke(new Resource.Success<>(model));
                    } else {
                        // When response.a() is null, the callback gets Loading rather than
                        // Success.
                        callback.invoke(new Resource.Loading<>());
                    }

                }
            }

            @Override
            public void b(b_2<WorkOrderDetailDataModel> call, Throwable t) {
                l listener = callback;
                // getLocalizedMessage may return null, so the Error can carry a null message.
                String message = t.getLocalizedMessage();
                listener.invoke(new Resource.Error<>(message));
            }
        });
    }

    @Override
    public void getServiceNeedCodes(final l<? super Resource<ServiceNeedCodes>, b0> callback) {
        ApiClient.Companion.getApiInterface().getServiceNeedCodes().c0(new d_2<ServiceNeedCodes>() {
            @Override
            public void a(b_2<ServiceNeedCodes> call, r<ServiceNeedCodes> response) {
                if (!response.e()) {
                    b_2<ServiceNeedCodes> clonedCall = call.clone();
                    if (!errorService.handleError(response, new FailedCall<>(clonedCall, this))) {
                        callback.invoke(new Resource.Loading<>());
                    }


                } else {
                    ServiceNeedCodes codes = response.a();
                    if (codes != null) {
                        l listener = callback;
                        listener.invoke(new Resource.Success<>(codes));
                    } else {
                        callback.invoke(new Resource.Loading<>());
                    }


                }
            }

            @Override
            public void b(b_2<ServiceNeedCodes> call, Throwable t) {
                l listener = callback;
                String message = t.getLocalizedMessage();
                listener.invoke(new Resource.Error<>(message));
            }
        });
    }

    @Override
    public void getExtendedWorkOrders(String group, final l<? super Resource<WorkOrdersExtendedDataModel>, b0> callback) {
        ApiClient.Companion.getApiInterface().getExtendedWorkOrders(group).c0(new d_2<WorkOrdersExtendedDataModel>() {
            @Override
            public void a(b_2<WorkOrdersExtendedDataModel> call, r<WorkOrdersExtendedDataModel> response) {
                // Unlike the other two methods, both handlers here do nothing at all when call.i()
                // returns true.
                if (!call.i()) {
                    if (!response.e()) {
                        b_2<WorkOrdersExtendedDataModel> clonedCall = call.clone();
                        if (!errorService.handleError(response, new FailedCall<>(clonedCall, this))) {
                            l listener = callback;

                            String message = response.f();
                            listener.invoke(new Resource.Error<>(message));
                        }


                    } else {
                        WorkOrdersExtendedDataModel model = response.a();
                        if (model != null) {
                            l listener = callback;
                            listener.invoke(new Resource.Success<>(model));
                        } else {
                            callback.invoke(new Resource.Loading<>());
                        }

                    }
                }
            }

            @Override
            public void b(b_2<WorkOrdersExtendedDataModel> call, Throwable t) {
                if (!call.i()) {
                    l listener = callback;
                    String message = t.getLocalizedMessage();
                    listener.invoke(new Resource.Error<>(message));
                }
            }
        });
    }

    public WorkOrderApiClient(RetryErrorHandler errorService) {
        this.errorService = errorService;
    }

    /**
     * The default wiring takes the error handler from ServiceLocator. The other constructor lets a
     * different RetryErrorHandler be supplied.
     */
    public WorkOrderApiClient() {
        this(ServiceLocator.Companion.getErrorService());
    }


}
