package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.models.api.WorkOrderTranslations;

import f.j0.c.l;
import f.j0.d.k;

import j.b_2;
import j.d_2;
import j.r;

/**
 * The outcome depends only on whether a body is present: any body gives Success and no body gives
 * Error. Failures are never handed to a retry handler.
 */
public final class WorkOrderTranslationsCallback implements d_2<WorkOrderTranslations> {
    final l callback;

    WorkOrderTranslationsCallback(l callback) {
        this.callback = callback;
    }

    @Override
    public void a(b_2<WorkOrderTranslations> call, r<WorkOrderTranslations> response) {
        k.e(call, "call");
        k.e(response, "response");
        WorkOrderTranslations workOrderTranslations = response.a();
        if (workOrderTranslations != null) {
            this.callback.invoke(new Resource.Success<>(workOrderTranslations));
        } else {
            this.callback.invoke(new Resource.Error<>("Response contained no translations."));
        }
    }

    @Override
    public void b(b_2<WorkOrderTranslations> call, Throwable t) {
        k.e(call, "call");
        k.e(t, "t");
        l lVar = this.callback;
        String localizedMessage = t.getLocalizedMessage();
        k.d(localizedMessage, "t.localizedMessage");
        lVar.invoke(new Resource.Error<>(localizedMessage));
    }
}
