package com.jalveria.kcolapp.content;

import com.jalveria.kcolapp.api.Resource;

import f.b0;
import f.j0.d.k;
import f.j0.d.l;

/**
 * A shared callback that ignores the result. translate uses it for its background cache reload.
 */
final class EmptyCallback extends l implements f.j0.c.l {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    EmptyCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke((Resource) o);
        return b0.a;
    }

    public final void invoke(Resource<b0> it) {
        k.e(it, "it");
    }
}
