/*
 * Result wrapper with four outcomes: Loading, Error, Failure and Success, each a nested final
 * subclass. Every subclass chains through the marker constructor to the private no-arg one, and
 * consumers tell the outcomes apart by type.
 */
package com.jalveria.kcolapp.api;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Resource<T> {

    private Resource() {

    }

    public Resource(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    /**
     * Carries no data; it marks a request that is still in progress.
     */
    public static final class Loading<T> extends Resource<T> {
        public Loading() {
            super(null);
        }
    }

    /**
     * Holds only a message, which the constructor rejects if null.
     */
    public static final class Error<T> extends Resource<T> {
        private final String message;

        public final String getMessage() {
            return this.message;
        }

        public Error(String message) {
            super(null);
            Intrinsics.checkParameterIsNotNull(message, "message");
            this.message = message;
        }
    }

    /**
     * Like Error, but also keeps the URL of the failing request; both fields must be non-null.
     */
    public static final class Failure<T> extends Resource<T> {
        private final String message;
        private final String url;

        public final String getMessage() {
            return this.message;
        }

        public final String getUrl() {
            return this.url;
        }

        public Failure(String message, String url) {
            super(null);
            Intrinsics.checkParameterIsNotNull(message, "message");
            Intrinsics.checkParameterIsNotNull(url, "url");
            this.message = message;
            this.url = url;
        }
    }


    /**
     * The payload is not null-checked, so a Success may carry null data.
     */
    public static final class Success<T> extends Resource<T> {
        private final T data;

        public final T getData() {
            return this.data;
        }

        public Success(T data) {
            super(null);
            this.data = data;
        }
    }

}
