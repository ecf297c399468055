// Stand-in for the Pushwoosh SDK's com.pushwoosh.function.Result, not served by any registry.
package com.pushwoosh.function;

import com.pushwoosh.exception.PushwooshException;

/** The outcome of an SDK call: data on success, the exception otherwise. */
public final class Result<T, E extends PushwooshException> {
    private final T data;
    private final E exception;

    private Result(T data, E exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T, E extends PushwooshException> Result<T, E> fromData(T data) {
        return new Result<>(data, null);
    }

    public static <T, E extends PushwooshException> Result<T, E> fromException(E exception) {
        return new Result<>(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public T getData() {
        return data;
    }

    public E getException() {
        return exception;
    }
}
