/*
 * Checked exception that wraps a key-store or cipher failure, keeping its message and cause, and
 * requiring a non-null CryptoErrorType.
 */
package com.jalveria.kcolapp.security;

import kotlin.jvm.internal.Intrinsics;

public final class KeyStoreCryptoException extends Exception {

    public enum CryptoErrorType {
        KEYSTORE_EXCEPTION,
        CRYPTO_EXCEPTION,
        INTERNAL_LIBRARY_EXCEPTION
    }

    public KeyStoreCryptoException(String message, Throwable throwable, CryptoErrorType type) {
        super(message, throwable);
        Intrinsics.checkNotNullParameter(type, "type");
    }

}
