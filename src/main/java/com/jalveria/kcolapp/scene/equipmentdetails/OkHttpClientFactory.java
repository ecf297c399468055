package com.jalveria.kcolapp.scene.equipmentdetails;

import f.j0.d.l;

import g.x;

import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP client, setting three separate 10-second timeouts through builder calls e, h and
 * i.
 */
final class OkHttpClientFactory extends l<x> implements f.j0.c.a<x> {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    OkHttpClientFactory() {
        super(0);
    }

    @Override
    public final x invoke() {
        x.b_2 builder = new x.b_2();
        builder.e(10L, TimeUnit.SECONDS);
        builder.h(10L, TimeUnit.SECONDS);
        builder.i(10L, TimeUnit.SECONDS);
        return builder.c();
    }
}
