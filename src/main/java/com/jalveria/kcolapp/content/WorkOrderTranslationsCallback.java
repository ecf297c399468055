/*
 * Maps the Retrofit response for work order translations to a Resource for the wrapped callback: a
 * body gives Success, and anything else gives Error.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WorkOrderTranslationsCallback implements Callback<WorkOrderTranslations> {
    final Function1 callback;

    WorkOrderTranslationsCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<WorkOrderTranslations> call, Response<WorkOrderTranslations> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The status code is not checked; Retrofit gives no body for an error response, so HTTP
        // failures and bodiless successes both end in the Error below, and no retry is attempted.
        WorkOrderTranslations workOrderTranslations = response.body();
        if (workOrderTranslations != null) {
            this.callback.invoke(new Resource.Success<>(workOrderTranslations));
        } else {
            this.callback.invoke(new Resource.Error<>("Response contained no translations."));
        }
    }

    @Override
    public void onFailure(Call<WorkOrderTranslations> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 lVar = this.callback;
        // Network failures fall back to toString when the throwable has no localized message.
        String localizedMessage = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
        Intrinsics.checkNotNullExpressionValue(localizedMessage, "t.localizedMessage");
        lVar.invoke(new Resource.Error<>(localizedMessage));
    }
}
