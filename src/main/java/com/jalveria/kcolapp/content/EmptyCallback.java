/*
 * Singleton no-op callback for Resource of Unit; translate() passes it to trigger a cache reload
 * whose outcome is ignored.
 */
package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyCallback extends Lambda implements Function1 {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    EmptyCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke((Resource) o);
        return Unit.INSTANCE;
    }

    /**
     * Only checks that the argument is non-null; every result is discarded.
     */
    public final void invoke(Resource<Unit> it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
