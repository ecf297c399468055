/*
 * Presenter that maps int error codes to ErrorCode messages and lets a retry through only when the
 * device is online. On retry it hands its RetryErrorHandler back to the view through showError.
 */
package com.jalveria.kcolapp.error;

import android.content.Context;

import com.jalveria.kcolapp.locator.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorPresenterImpl implements ErrorPresenter {
    private final ErrorView view;
    /**
     * Used only by retry to test connectivity.
     */
    private final NetworkStateChecker connectivityManager;
    /**
     * Never called here; it is passed to the view, which runs the retry.
     */
    private final RetryErrorHandler errorService;

    public ErrorPresenterImpl(ErrorView view, NetworkStateChecker connectivityManager, RetryErrorHandler errorService) {

        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(connectivityManager, "connectivityManager");
        Intrinsics.checkParameterIsNotNull(errorService, "errorService");

        this.view = view;
        this.connectivityManager = connectivityManager;
        this.errorService = errorService;
    }

    // Default-argument constructor: bits 1 and 2 of the mask select the default checker and error service
    public ErrorPresenterImpl(ErrorView view, NetworkStateChecker connectivityManager, RetryErrorHandler errorService, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 replaces both the checker and the handler, while mask 2 makes a new
        // NetworkStateChecker but keeps the given handler.
        this(view,
                (mask & 2) != 0 ? new NetworkStateChecker() : connectivityManager,
                (mask & 4) != 0 ? ServiceLocator.getErrorHandler() : errorService);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        ErrorPresenter.Defaults.stop(this);
    }

    @Override
    public String getErrorMessage(Integer errorType) {
        ErrorCode errorCode;

        // A chain of code checks. 444 and 544 both give the NO_NETWORK message. 500, 400, 503 and
        // 504 give their own messages. Null or any other code, such as 404, falls through to
        // UNKNOWN.
        if ((errorType != null) && (errorType == ErrorCode.NO_NETWORK.getCode())
                ||
                ((errorType != null) && (errorType == ErrorCode.NO_NETWORK_FROM_LOGIN_WEBVIEW.getCode()))) {

            errorCode = ErrorCode.NO_NETWORK;

        } else if ((errorType == null) || (errorType != ErrorCode.INTERNAL_SERVER_ERROR.getCode())) {

            if ((errorType == null) || (errorType != ErrorCode.BAD_REQUEST.getCode())) {


                if ((errorType == null) || (errorType != ErrorCode.SERVICE_UNAVAILABLE.getCode())) {

                    if ((errorType == null) || (errorType != ErrorCode.GATEWAY_TIMEOUT.getCode())) {

                        errorCode = ErrorCode.UNKNOWN;

                    } else {

                        errorCode = ErrorCode.GATEWAY_TIMEOUT;

                    }
                } else {

                    errorCode = ErrorCode.SERVICE_UNAVAILABLE;

                }
            } else {

                errorCode = ErrorCode.BAD_REQUEST;

            }
        } else {

            errorCode = ErrorCode.INTERNAL_SERVER_ERROR;

        }

        return errorCode.getMessage();
    }

    @Override
    public void retry(Context context) {

        // A null context counts as offline. When offline nothing happens, and the error screen
        // stays up until the next tap.
        final boolean online =  (context != null) ? connectivityManager.isOnline(context) : false;

        if (online) {
            this.view.showError(this.errorService);
        }

    }

}
