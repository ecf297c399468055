/*
 * Fetches work-order detail, service-need codes and extended work-order lists asynchronously
 * through the Retrofit interface from ApiClient, and turns each outcome into a Resource passed to
 * the caller's callback. All three methods follow the same path. A 2xx response with a body
 * becomes Success, and a 2xx response with no body becomes Loading. A non-2xx response is first
 * offered to the RetryErrorHandler and becomes Error only if the handler declines it. A transport
 * failure becomes Error. The one handler field is shared by all three methods.
 */
package com.jalveria.kcolapp.workorders;

import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.work_orders.ServiceNeedCodes;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrderDetailDataModel;
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WorkOrderApiClient
    implements WorkOrderApiService {
    /**
     * Receives every non-2xx response; its boolean result decides whether the callback here sees
     * an Error or nothing at all.
     */
    private final RetryErrorHandler errorService;

    @Override
    public void getWorkOrderDetail(String id, final Function1<? super Resource<WorkOrderDetailDataModel>, Unit> callback) {
        // enqueue returns at once; the anonymous Callback below runs later, once per request, and
        // is the only place the caller's callback is invoked.
        ApiClient.Companion.getApiInterface().getWorkOrderDetail(id).enqueue(new Callback<WorkOrderDetailDataModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailDataModel> call, Response<WorkOrderDetailDataModel> response) {
                // isSuccessful is true only for HTTP codes 200 to 299, so a 404 or 500 takes this
                // branch.
                if (!response.isSuccessful()) {
                    // A Retrofit Call can be executed only once, so the handler gets a fresh clone
                    // together with this same Callback, letting a repeated request report back
                    // through this logic; when it returns true, no Resource is sent from here.
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        // The Error carries the HTTP status message, not the response body.
                        callback.invoke(new Resource.Error<>(response.message()));
                    }

                } else {
                    WorkOrderDetailDataModel model = response.body();
                    if (model != null) {
                        callback.invoke(new Resource.Success<>(model));
                    } else {
                        // When response.body() is null, the callback gets Loading rather than
                        // Success.
                        callback.invoke(new Resource.Loading<>());
                    }

                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailDataModel> call, Throwable t) {
                // getLocalizedMessage may return null; the failure's own description stands in then.
                String message = t.getLocalizedMessage();
                // With a null message, Throwable.toString yields just the class name, for example
                // java.net.SocketTimeoutException, so the Error text is never null.
                callback.invoke(new Resource.Error<>(message != null ? message : t.toString()));
            }
        });
    }

    @Override
    public void getServiceNeedCodes(final Function1<? super Resource<ServiceNeedCodes>, Unit> callback) {
        ApiClient.Companion.getApiInterface().getServiceNeedCodes().enqueue(new Callback<ServiceNeedCodes>() {
            @Override
            public void onResponse(Call<ServiceNeedCodes> call, Response<ServiceNeedCodes> response) {
                if (!response.isSuccessful()) {
                    // Same handler contract as in getWorkOrderDetail: a true result means no
                    // callback from this branch.
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        callback.invoke(new Resource.Error<>(response.message()));
                    }


                } else {
                    ServiceNeedCodes codes = response.body();
                    if (codes != null) {
                        callback.invoke(new Resource.Success<>(codes));
                    } else {
                        // As in getWorkOrderDetail, an empty successful body is reported as
                        // Loading, not as an Error.
                        callback.invoke(new Resource.Loading<>());
                    }


                }
            }

            @Override
            public void onFailure(Call<ServiceNeedCodes> call, Throwable t) {
                String message = t.getLocalizedMessage();
                callback.invoke(new Resource.Error<>(message != null ? message : t.toString()));
            }
        });
    }

    @Override
    public void getExtendedWorkOrders(String group, final Function1<? super Resource<WorkOrdersExtendedDataModel>, Unit> callback) {
        ApiClient.Companion.getApiInterface().getWorkOrders(group).enqueue(new Callback<WorkOrdersExtendedDataModel>() {
            @Override
            public void onResponse(Call<WorkOrdersExtendedDataModel> call, Response<WorkOrdersExtendedDataModel> response) {
                // Unlike the other two methods, both handlers here do nothing at all when call.isCanceled()
                // returns true.
                if (!call.isCanceled()) {
                    if (!response.isSuccessful()) {
                        // The clone is built inside the cancel check, so a cancelled request is
                        // never handed to the error handler.
                        if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                            callback.invoke(new Resource.Error<>(response.message()));
                        }


                    } else {
                        WorkOrdersExtendedDataModel model = response.body();
                        if (model != null) {
                            callback.invoke(new Resource.Success<>(model));
                        } else {
                            callback.invoke(new Resource.Loading<>());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrdersExtendedDataModel> call, Throwable t) {
                // Retrofit reports a cancelled call through onFailure, so this check keeps a
                // cancellation from surfacing as an Error.
                if (!call.isCanceled()) {
                    String message = t.getLocalizedMessage();
                    callback.invoke(new Resource.Error<>(message != null ? message : t.toString()));
                }
            }
        });
    }

    /**
     * The handler must be non-null, since every non-2xx response calls it.
     */
    public WorkOrderApiClient(RetryErrorHandler errorService) {
        this.errorService = errorService;
    }

    public WorkOrderApiClient() {
        // Resolves the handler from ServiceLocator once, at construction; later changes to the
        // locator do not reach this instance.
        this(ServiceLocator.Companion.getErrorHandler());
    }


}
