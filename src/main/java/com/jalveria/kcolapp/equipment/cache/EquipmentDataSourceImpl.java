/*
 * Implements the equipment data source in two ways: it reads two cached lists from a preferences
 * cache, and it makes network requests through the shared API client. Each network method enqueues
 * its call and maps the outcome to a Resource. A successful response with a body becomes Success,
 * and a successful response without a body becomes Loading. A failed response first goes to the
 * retry error handler, along with a clone of the call and the same Callback, and it becomes an
 * Error only if the handler returns false. Transport failures become Error with the exception's
 * message.
 */
package com.jalveria.kcolapp.equipment.cache;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.EquipmentDetails;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusRequest;
import com.jalveria.kcolapp.models.api.equipment.ConnectionStatusResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public final class EquipmentDataSourceImpl implements EquipmentDataSource {

    private final PreferencesCache sharedPreferences;
    /**
     * Checked for every unsuccessful HTTP response before an Error is reported.
     */
    private final RetryErrorHandler errorService;

    /**
     * The cache is read by the two load methods, and the handler is used by all four fetch
     * methods.
     */
    public EquipmentDataSourceImpl(PreferencesCache sharedPreferences, RetryErrorHandler errorService) {
        this.sharedPreferences = sharedPreferences;
        this.errorService = errorService;
    }

    /**
     * Builds a new preferences cache and uses the error handler held by the service locator.
     */
    public EquipmentDataSourceImpl() {
        this(new PreferencesCache(), ServiceLocator.Companion.getErrorHandler());
    }

    @Override
    public void loadCachedEquipment(Function1<? super Resource<Equipments>, Unit> callback) {
        Equipments cachedEquipment = sharedPreferences.getCachedEquipment();
        // A null from the cache means nothing is stored, and that case becomes an Error. A stored
        // object must have a non-null container and entry list, because getList() and
        // getEquipment() are called without checks.
        if (cachedEquipment != null) {
            if (!cachedEquipment.getList().getEquipment().isEmpty()) {
                callback.invoke(new Resource.Success<Equipments>(cachedEquipment));
            } else {
                // Loading stands for an empty result.
                callback.invoke(new Resource.Loading<Equipments>());
            }
        } else {
            callback.invoke(new Resource.Error<Equipments>("No cached equipment found."));
        }
    }

    @Override
    public void fetchEquipment(Function1<? super Resource<Equipments>, Unit> callback) {
        // enqueue runs the request in the background, so this method returns at once. The callback
        // fires later, from Retrofit's onResponse or onFailure.
        ApiClient.instance.getApiInterface().getEquipment().enqueue(new Callback<Equipments>() {
            @Override
            public void onResponse(Call<Equipments> call, Response<Equipments> response) {
                // isSuccessful is true only for status codes 200 to 299. Any other code, for
                // example 404 or 500, takes the error-handler branch.
                if (response.isSuccessful()) {
                    Equipments body = response.body();
                    if (body != null) {
                        callback.invoke(new Resource.Success<Equipments>(body));
                    } else {
                        // A 2xx response with no body, such as 204 No Content, is reported as
                        // Loading. As a result, these fetch methods never send Success with null
                        // data.
                        callback.invoke(new Resource.Loading<Equipments>());
                    }
                } else {
                    // The error handler may retry the call itself; otherwise report the failure.
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        // The Error carries the status message from response.message(), not the
                        // response body.
                        callback.invoke(new Resource.Error<Equipments>(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Equipments> call, Throwable t) {
                // Network and conversion failures arrive here. The localized message is used when
                // present; otherwise toString supplies the exception class name, so the Error
                // message is never null.
                callback.invoke(new Resource.Error<Equipments>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        });
    }

    @Override
    public void fetchConnectionStatuses(
            List<String> equipmentNumbers,
            Function1<? super Resource<ConnectionStatusResponse>, Unit> callback
    ) {
        // The ids are wrapped in a request body object and sent as given. An empty list still
        // produces a request.
        ApiClient.instance.getApiInterface().checkConnectionStatus(
                new ConnectionStatusRequest(equipmentNumbers)
        )
                .enqueue(new Callback<ConnectionStatusResponse>() {
            @Override
            public void onResponse(Call<ConnectionStatusResponse> call, Response<ConnectionStatusResponse> response) {
                if (response.isSuccessful()) {
                    ConnectionStatusResponse body = response.body();
                    if (body != null) {
                        callback.invoke(new Resource.Success<ConnectionStatusResponse>(body));
                    } else {
                        callback.invoke(new Resource.Loading<ConnectionStatusResponse>());
                    }
                } else {
                    // The Call is cloned because a Retrofit Call that has already run cannot be
                    // enqueued again. Passing this Callback means a retried request reports back
                    // through the same onResponse and onFailure.
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        callback.invoke(new Resource.Error<ConnectionStatusResponse>(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ConnectionStatusResponse> call, Throwable t) {
                callback.invoke(new Resource.Error<ConnectionStatusResponse>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        });
    }

    @Override
    public void fetch24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback) {
        // Handles success, empty bodies, errors and failures exactly as fetchEquipment does, but
        // uses the active-equipment call, whose result this class treats as the 24/7 list.
        ApiClient.instance.getApiInterface().getActiveEquipment().enqueue(new Callback<Equipments>() {
            @Override
            public void onResponse(Call<Equipments> call, Response<Equipments> response) {
                if (response.isSuccessful()) {
                    Equipments body = response.body();
                    if (body != null) {
                        callback.invoke(new Resource.Success<Equipments>(body));
                    } else {
                        callback.invoke(new Resource.Loading<Equipments>());
                    }
                } else {
                    if (!errorService.handleErrorResponse(response, new FailedCall<>(call.clone(), this))) {
                        callback.invoke(new Resource.Error<Equipments>(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Equipments> call, Throwable t) {
                callback.invoke(new Resource.Error<Equipments>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
            }
        });
    }

    @Override
    public void fetchEquipmentDetails(
            String equipmentId,
            Function1<? super Resource<EquipmentDetails>, Unit> callback
    ) {
        // The id is passed to the API interface unchanged, and the outcome is mapped as in the
        // other fetch methods.
        ApiClient.instance.getApiInterface().getEquipmentDetails(equipmentId)
                .enqueue(new Callback<EquipmentDetails>() {
                    @Override
                    public void onResponse(
                            Call<EquipmentDetails> call,
                            Response<EquipmentDetails> response
                    ) {
                        if (response.isSuccessful()) {
                            EquipmentDetails body = response.body();
                            if (body != null) {
                                callback.invoke(new Resource.Success<EquipmentDetails>(body));
                            } else {
                                callback.invoke(new Resource.Loading<EquipmentDetails>());
                            }
                        } else {
                            if (!errorService.handleErrorResponse(
                                    response,
                                    new FailedCall<>(call.clone(), this)
                            )
                            ) {
                                callback.invoke(new Resource.Error<EquipmentDetails>(response.message()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EquipmentDetails> call, Throwable t) {
                        callback.invoke(new Resource.Error<EquipmentDetails>(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
                    }
                });
    }

    @Override
    public void loadCached24x7Equipment(Function1<? super Resource<Equipments>, Unit> callback) {
        // Follows the same three outcomes as loadCachedEquipment, but reads the separately stored
        // 24/7 list and uses its own message for the missing case.
        Equipments cachedEquipment = sharedPreferences.get24x7Equipment();
        if (cachedEquipment != null) {
            if (!cachedEquipment.getList().getEquipment().isEmpty()) {
                callback.invoke(new Resource.Success<Equipments>(cachedEquipment));
            } else {
                callback.invoke(new Resource.Loading<Equipments>());
            }
        } else {
            callback.invoke(new Resource.Error<Equipments>("No cached 24/7 equipment found."));
        }
    }
}
