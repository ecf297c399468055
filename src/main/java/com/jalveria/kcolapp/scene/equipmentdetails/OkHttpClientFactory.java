/*
 * Supplies an OkHttpClient from invoke(), exposed as a no-argument Kotlin function object through
 * the shared INSTANCE.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP client, setting three separate 10-second timeouts through builder calls connectTimeout,
 * readTimeout and writeTimeout.
 */
final class OkHttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    OkHttpClientFactory() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        // A fresh builder per call means every invoke() returns a new client; callers wanting one
        // shared client must keep the result.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        return builder.build();
    }
}
