/*
 * Supplies the fixed graceful shutdown reason that is paired with the equipment header's websocket
 * request factory. One shared INSTANCE is enough, because invoke takes no input and always returns
 * the same value.
 */
package com.jalveria.kcolapp.scene.equipmentdetails;

import com.tinder.scarlet.websocket.ShutdownReason;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Always returns the shared ShutdownReason.GRACEFUL value; it is passed alongside the request factory.
 */
final class GracefulShutdownReasonFactory extends Lambda<ShutdownReason> implements Function0<ShutdownReason> {
    public static final GracefulShutdownReasonFactory INSTANCE = new GracefulShutdownReasonFactory();

    GracefulShutdownReasonFactory() {
        super(0);
    }

    @Override
    public final ShutdownReason invoke() {
        return ShutdownReason.GRACEFUL;
    }
}
