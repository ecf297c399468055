/*
 * Adapts Retrofit's callback to a single Resource lambda, so a caller sees Success, Loading or
 * Error. Unsuccessful responses pass through the retry handler, which may take over the call
 * instead.
 */
package com.jalveria.kcolapp.api

import com.jalveria.kcolapp.error.FailedCall
import com.jalveria.kcolapp.error.RetryErrorHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports a Retrofit call's outcome as a Resource, the way EquipmentDataSourceImpl does: Success
 * with the body, Loading for an empty body, Error with the HTTP or network message. A failed
 * response the error handler takes (it retries the call later, with this callback) is not
 * reported, nor is a cancelled call.
 */
class ResourceCallback<T>(
    private val errorHandler: RetryErrorHandler,
    private val callback: (Resource<T>) -> Unit
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            val body = response.body()
            callback(if (body != null) Resource.Success(body) else Resource.Loading())
        } else if (!errorHandler.handleErrorResponse(response, FailedCall(call.clone(), this))) {
            callback(Resource.Error(response.message()))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A cancelled call stays silent, so an answer cancelled on purpose reaches no caller.
        if (!call.isCanceled) {
            callback(Resource.Error(t.localizedMessage ?: t.toString()))
        }
    }
}
