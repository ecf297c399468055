/*
 * Adapts a Kotlin one-argument function into a View click listener, passing the clicked view to
 * the function.
 */
package com.jalveria.kcolapp.scene;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class LambdaClickListener implements View.OnClickListener {
    private final Function1<? super View, Unit> callback;

    LambdaClickListener(Function1<? super View, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View it) {
        this.callback.invoke(it);
    }
}
