package com.jalveria.kcolapp.scene.equipmentdetails;

import f.j0.d.l;

/**
 * Always returns the shared d.f.b.y.a.c value; it is passed alongside the request factory.
 */
final class DefaultAppStateProvider extends l<d.f.b.y.a> implements f.j0.c.a<d.f.b.y.a> {
    public static final DefaultAppStateProvider INSTANCE = new DefaultAppStateProvider();

    DefaultAppStateProvider() {
        super(0);
    }

    @Override
    public final d.f.b.y.a invoke() {
        return d.f.b.y.a.c;
    }
}
