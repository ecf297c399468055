/*
 * One list of kept calls is the only state: handleErrorResponse adds to it and retryPendingCalls
 * drains it, each while holding the list's own monitor. showNoNetworkScreen opens the screen
 * without keeping any call.
 */
package com.jalveria.kcolapp.error;

import android.content.Context;
import android.content.Intent;

import com.jalveria.kcolapp.AppContextKt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the failed responses the error screen knows (the offline response 444 and the server codes
 * of ErrorCode), keeps each failed call with its callback and opens the error screen; the screen's
 * retry replays the kept calls. Other failures are left to the caller.
 */
public final class RetryErrorHandler {
    /**
     * A call appears once for each time it was handed in, so the same call kept twice is enqueued
     * twice on retry.
     */
    private final List<FailedCall<? extends Call, ? extends Callback>> pendingCalls = new ArrayList<>();

    /**
     * Returns true when the response was taken here (the call waits for a retry), false when the
     * caller must report the error itself.
     */
    public boolean handleErrorResponse(Response<?> response, FailedCall<? extends Call, ? extends Callback> failedCall) {
        int code = response.code();
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                synchronized (pendingCalls) {
                    pendingCalls.add(failedCall);
                }
                // Every taken failure starts the error activity, even when an earlier failure has
                // already opened it.
                showErrorScreen(code);
                return true;
            }
        }
        return false;
    }

    /**
     * Enqueues every kept call again, each reporting to its original callback.
     */
    @SuppressWarnings("unchecked")
    public void retryPendingCalls() {
        List<FailedCall<? extends Call, ? extends Callback>> calls;
        synchronized (pendingCalls) {
            // The list is copied and emptied under the lock, and the calls are enqueued outside
            // it. A call that fails again can then be kept anew without touching the list being
            // walked.
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        for (FailedCall<? extends Call, ? extends Callback> failedCall : calls) {
            Call call = failedCall.getCall();
            // A kept entry without a Call is dropped.
            if (call != null) {
                call.enqueue(failedCall.getCallback());
            }
        }
    }

    /** The sign-in's offline screen (its only callers are the login fragments): retry restarts the app. */
    public void showNoNetworkScreen() {
        showErrorScreen(ErrorCode.NO_NETWORK_FROM_LOGIN_WEBVIEW.getCode());
    }

    private void showErrorScreen(int errorType) {
        Context context = AppContextKt.getAppContext().getContext();
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        context.startActivity(new Intent(context, ErrorActivity.class)
                .putExtra(ErrorActivity.EXTRA_ERROR_TYPE, errorType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
